/*
 * Fetches the method list for the audio id stored under CURRENT_AUDIO and shows it in a
 * RecyclerView. The same class is both one method record and the loader for a list of them.
 * getMethodData runs the request on an IO thread and handles the response on the main thread.
 * There it turns each JSON item into a new MethodBean, flattening the nested part and
 * userAssignment objects into the p_ and uid/status fields. The parsed beans go into the calling
 * bean's dataList, which becomes an AllMethodAdapter after the last item. Responses that are not a
 * successful 200 are ignored, and failures are only logged.
 */
package com.dravinix.up.audio.model

import android.support.v7.widget.RecyclerView
import android.util.Log
import com.dravinix.up.audio.method.AllMethodAdapter
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.model.SPUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import org.json.JSONObject

class MethodBean : Serializable {

    var id: String = ""
    var cid: String = ""
    var part_id: Int = 0
    var title: String = ""
    var content: String = ""
    var like: Int = 0
    var read: Int = 0
    var complete: Int = 0
    var userIsLiked: Boolean = false
    //part
    var p_Id: Int = 0
    var p_title: String = ""
    var p_logo: String = ""
    //user assignment
    var uid: String = ""
    var status: Int = 0

    /**
     * Holds the beans parsed by getMethodData on this instance and is handed directly to
     * AllMethodAdapter.
     */
    var dataList: ArrayList<MethodBean> = ArrayList()

    /**
     * Names the nested fields read in onHandleSuccess: part, userIsLiked and userAssignment.
     */
    val expand = "part,userIsLiked,userAssignment"
    val TAG = "MethodBean获取数据"

    fun getMethodData(recycler: RecyclerView) {
        // The token, the stored CURRENT_AUDIO id (empty if unset) and expand are the request
        // arguments, and observeOn(mainThread) lets the adapter be assigned from the callback.
        RetrofitFactory.getRetrofitService()
                .getMethodList(UserQueryUtil.getUserToken(),
                        SPUtil.getString("CURRENT_AUDIO", ""), expand)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(recycler.context) {
                    override fun onHandleSuccess(response: String?) {
                        val jsonObject = JSONObject(response)
                        // Both checks must pass, or nothing is parsed and the RecyclerView keeps
                        // whatever adapter it had.
                        if (jsonObject.getString("status") == "200" && jsonObject.getString("success") == "true") {
                            val dataArray = jsonObject.getJSONArray("data")
                            for (i in 0 until dataArray.length()) {
                                //getObj
                                val dataObject: JSONObject = dataArray.getJSONObject(i)
                                val bean = MethodBean()
                                bean.id = dataObject.getString("id")
                                bean.cid = dataObject.getString("cid")
                                bean.part_id = dataObject.getInt("part_id")
                                bean.title = dataObject.getString("title")
                                bean.content = dataObject.getString("content")
                                bean.like = dataObject.getInt("like")
                                bean.read = dataObject.getInt("read")
                                bean.complete = dataObject.getInt("complete")
                                bean.userIsLiked = dataObject.getBoolean("userIsLiked")

                                //parse in lower layer
                                val partObject = dataObject.optJSONObject("part")
                                // optJSONObject gives null when part is missing or not an object,
                                // so p_Id, p_title and p_logo then keep their defaults of 0 and
                                // empty.
                                if (partObject != null) {
                                    bean.p_Id = partObject.getInt("id")
                                    bean.p_title = partObject.getString("title")
                                    bean.p_logo = partObject.getString("logo")
                                }

                                //ua,maybe string!!
                                var uaObject: JSONObject? = null
                                // get throws if the key is absent, so userAssignment must be
                                // present. Only an object value fills uid and status; any other
                                // value leaves them at empty and 0.
                                if (dataObject.get("userAssignment") is JSONObject) {
                                    uaObject = dataObject.getJSONObject("userAssignment")
                                }
                                if (uaObject != null) {
                                    bean.uid = uaObject.getString("uid")
                                    bean.status = uaObject.getInt("status")
                                }

                                dataList.add(bean)

                                // The adapter is built once, after the last item is appended. With
                                // three items it is set when i is 2, and with an empty data array
                                // the loop never runs and no adapter is set.
                                if (i == dataArray.length() - 1){
                                    recycler.adapter = AllMethodAdapter(dataList)
                                }
                            }
                        }
                    }

                    // A failure only logs the response; dataList and the RecyclerView are left as
                    // they were.
                    override fun onHandleFail(response: String?) {
                        Log.i(TAG,"失败$response")
                    }
                })
    }
}
