/*
 * Lists every note of one section, which is given by the "snid" extra. getChapterNote fetches the
 * notes off the main thread, reads the "data" array of the response and converts it with
 * NoteCreateJson. It shows the notes through AllNoteInfoAdapter with SHOW_DEVISION, so each row
 * gets the more icon and divider. The write button opens NoteCreateActivity unless the user is in
 * tourist mode.
 */
package com.dravinix.up.audio

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.dravinix.up.R
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.note.NoteCreateActivity
import com.dravinix.up.note.NoteCreateJson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_chapter_note.*

import org.json.JSONArray
import org.json.JSONObject

/**
 *  查看单节课所有笔记
 */
class ChapterAllNoteActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter_note)
        initView()
    }

    fun initView(){
        title_image_tv_name.text = "笔记0条"
        title_image_iv_left.visibility = View.VISIBLE
        title_image_iv_left.setOnClickListener {
            finish()
        }
        chapter_note_tv_write.setOnClickListener {
            if (!UserQueryUtil.ifTouristModel(this)){
                writeNote()
            }
        }
        chapter_note_Rlv.layoutManager = LinearLayoutManager(this)
        // On first start, onCreate and onResume both call getChapterNote, so two requests go out.
        // Each later resume sends one.
        getChapterNote()
    }
    override fun onResume() {
        getChapterNote()
        super.onResume()
    }
    fun getChapterNote() {
        val token = UserQueryUtil.getUserToken()
        RetrofitFactory.getRetrofitService().getChapterNotes(token,intent.getStringExtra("snid"),"userIsLiked,createdBy",null,Int.MAX_VALUE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io ())
                .subscribe(object : BaseObserver<Any>(this){
                    override fun onHandleSuccess(response: String?) {
                        // A response that is not a JSON object with a "data" key throws
                        // JSONException here. "data" must also hold JSON array text for JSONArray
                        // to parse it.
                        val dataBean = JSONObject(response).get("data").toString()
                        val noteList = NoteCreateJson.getInitNoteData(JSONArray(dataBean))
                        title_image_tv_name.text = "笔记"+noteList.size+"条"
                        // Each success replaces the previous adapter, and the title count is the
                        // size of the parsed list.
                        chapter_note_Rlv.adapter = AllNoteInfoAdapter(R.layout.recycler_item_note,noteList,AllNoteInfoAdapter.SHOW_DEVISION)

                    }
                    override fun onHandleFail(response: String?) {
                        // A failure only logs, and the list and the title keep their last values.
                        Log.i("onHandleFail",response)
                    }
                })

    }
        //跳转到笔记添加页面
    fun writeNote(){
        val groupMessageIntent = Intent(this@ChapterAllNoteActivity, NoteCreateActivity::class.java)
        // The section id goes out as "section_id", and the page title is the write_note string
        // resource.
        groupMessageIntent.putExtra("section_id",intent.getStringExtra("snid"))
        groupMessageIntent.putExtra("TitleName", RescousUtil.getRescousString(R.string.write_note))
        startActivity(groupMessageIntent)
    }

}
