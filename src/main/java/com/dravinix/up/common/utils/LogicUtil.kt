/*
 * Collects app logic shared across screens. An avatar tap arrives at toPersonalPage, which picks a
 * converter by the data's runtime type. Each converter copies a user's id, name, avatar and
 * signature into a GroupMemberBean and opens PersonalPageActivity with it. A course section is
 * played by placing it as the only entry in the AudioProvide list, then starting playback and
 * opening the player screen. Card lists are requested from the server by version id and parsed
 * into FindCard objects, with their HTML saved to storage, then delivered through a callback;
 * getPastTime turns a millisecond timestamp into a relative label.
 */
package com.dravinix.up.common.utils

import android.content.Context
import android.content.Intent

import com.dravinix.up.audio.model.AudioProvide
import com.dravinix.up.audio.model.FindCard
import com.dravinix.up.audio.model.MethodCommentData
import com.dravinix.up.common.base.BaseActivity
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.model.FileUtil
import com.dravinix.up.find.fragment.Entity.FindCourseItem
import com.dravinix.up.find.fragment.Entity.FindMessageBean
import com.dravinix.up.find.fragment.Entity.FindSectionBean
import com.dravinix.up.greendao.GreenDaoConstant
import com.dravinix.up.greendao.entity.Card
import com.dravinix.up.greendao.entity.Note
import com.dravinix.up.greendao.entity.Section
import com.dravinix.up.greendao.entity.User
import com.dravinix.up.group.detail.OverviewLearningActivity
import com.dravinix.up.group.model.GroupMemberBean
import com.dravinix.up.group.model.OverViewLearnData
import com.dravinix.up.my.PersonalPageActivity
import com.dravinix.up.note.model.NoteDetailBean
import com.dravinix.up.study.daily_audio.Utils.clickPlayFindData

import java.text.SimpleDateFormat

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LogicUtil {
    /**
     * 用户头像按钮
     */
    fun <T> toPersonalPage(data:T, context: Context){
        // Types not listed fall through without effect, so no screen opens for them;
        // isMethodCommentS_DataType is not reached from here.
        when(data){
            is User -> isUserType(data,context)
            is FindMessageBean -> isFindMessageBeanType(data,context)
            is Note -> isNoteType(data,context)
            is MethodCommentData -> isMethodCommentDataType(data,context)
            is NoteDetailBean -> isMethodNoteDetailBeanType(data,context)
            is OverViewLearnData -> isOverLearnType(data,context)

        }
    }

    /**
     * The converters below share one pattern: they pass identity 0 and put a GroupMemberBean,
     * built from that type's own field names, under "info". The signature is passed through
     * RescousUtil.getSignature first.
     */
    fun isUserType(data:User, context: Context){
        val intent = Intent(context, PersonalPageActivity::class.java)
        intent.putExtra("identity", 0)
        val member = GroupMemberBean()
        member.uid = data.uid
        member.userName = data.username
        member.avatar = data.avatar
        member.intro = RescousUtil.getSignature(data.signature)
        intent.putExtra("info", member)
        context.startActivity(intent)
    }

    fun isFindMessageBeanType(data: FindMessageBean,context: Context){
        val intent = Intent(context, PersonalPageActivity::class.java)
        intent.putExtra("identity", 0)
        val member = GroupMemberBean()
        member.uid = data.userId
        member.userName = data.userName
        member.avatar = data.userAvatar
        member.intro = RescousUtil.getSignature(data.signature)
        intent.putExtra("info", member)
        context.startActivity(intent)
    }

    fun isNoteType(data: Note, context: Context){
        val intent = Intent(context, PersonalPageActivity::class.java)
        intent.putExtra("identity", 0)
        val member = GroupMemberBean()
        member.uid = data.user_id
        member.userName = data.userName
        member.avatar = data.userAvater
        member.intro = RescousUtil.getSignature(data.user_signature)
        intent.putExtra("info", member)
        context.startActivity(intent)
    }

    fun isMethodCommentDataType(data: MethodCommentData,context: Context){
        val intent = Intent(context, PersonalPageActivity::class.java)
        intent.putExtra("identity", 0)
        val member = GroupMemberBean()
        member.uid = data.uid
        member.userName = data.username
        member.avatar = data.avatar
        member.intro = RescousUtil.getSignature(data.signature)
        intent.putExtra("info", member)
        context.startActivity(intent)
    }

    /**
     * Same as isMethodCommentDataType, except that it reads the comment's s_-prefixed uid, name,
     * avatar and signature instead.
     */
    fun isMethodCommentS_DataType(data: MethodCommentData,context: Context){
        val intent = Intent(context, PersonalPageActivity::class.java)
        intent.putExtra("identity", 0)
        val member = GroupMemberBean()
        member.uid = data.s_uid
        member.userName = data.s_username
        member.avatar = data.s_avatar
        member.intro = RescousUtil.getSignature(data.s_signature)
        intent.putExtra("info", member)
        context.startActivity(intent)
    }

    fun isMethodNoteDetailBeanType(data: NoteDetailBean,context: Context){
        val intent = Intent(context, PersonalPageActivity::class.java)
        intent.putExtra("identity", 0)
        val member = GroupMemberBean()
        member.uid = data.uid
        member.userName = data.user_name
        member.avatar = data.user_avatar
        member.intro = RescousUtil.getSignature(data.user_signature)
        intent.putExtra("info", member)
        context.startActivity(intent)
    }

    fun isOverLearnType(data: OverViewLearnData,context: Context){
        val intent = Intent(context, PersonalPageActivity::class.java)
        // Identity comes from the hosting OverviewLearningActivity when that is the context; any
        // other context falls back to 0.
        intent.putExtra("identity", if (context is OverviewLearningActivity) context.getIdentity() else 0)
        val member = GroupMemberBean()
        member.uid = data.uid
        member.userName = data.userName
        member.avatar = data.avatar
        member.intro = RescousUtil.getSignature(data.intro)
        intent.putExtra("info", member)
        context.startActivity(intent)
    }


    //轻客
    fun FindCourseItemToPlay(item: FindCourseItem, activity: BaseActivity, section: Section) {
        //播放音频管理器
        val audioProvide = AudioProvide.audioProvide
        //发现跳板信息实例
        val sectionBean = FindSectionBean()
        // Course-level fields come from the item, while the section and its snid come from the
        // given section.
        sectionBean.courseName = item.getTitle()
        sectionBean.section = section
        sectionBean.cover = item.getCover()
        sectionBean.intro = item.getIntro()
        sectionBean.courseId = item.getCid()
        sectionBean.about = item.getAbout()
        sectionBean.bgColor = item.getBg_color()
        sectionBean.cardVersionIdList = item.getCardIdList()
        sectionBean.svid = section.getSnid()
        //拿到发现跳板信息
       val findSectionBeans = arrayOf(sectionBean)
        // Spreads the one-element array into an ArrayList that holds just this section.
        val list=arrayListOf(*findSectionBeans)
        //传入当前课程实例
        audioProvide.setAudioData(list)
        //播放
        clickPlayFindData(0,activity,section.getAudio())

        // Both the play call above and the player screen use index 0, the position of the only
        // entry set on the provider.
        activity.intentToAudioPlayer(0)

    }

    //课程卡片 搜索 订阅
    //通过网络拿到这篇课程卡片
    fun getCardListByNet(articleVersionIdList: ArrayList<String>, getData: (data:List<FindCard>)->Unit) {
        // The request body is {"cvuuid": [ids...]}. A JSONException is only printed, which leaves
        // the object without the array.
        val dataObject = JSONObject()
        try {
            val array = JSONArray()
            for (i in 0 until articleVersionIdList.size) {
                var id = articleVersionIdList[i]
                // Any id containing a space loses its first character, so " abc" is sent as "abc";
                // a space elsewhere in the id still trims its first character.
                if (id.contains(" ")){
                    id = id.substring(1, id.length)
                }
                array.put(id)
            }
            dataObject.put("cvuuid", array)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        //生成request body
        val requestBody = RequestBody.create(MediaType.parse("application/json"), dataObject.toString())
        //通过网络请求精选下来的课程卡片实例
        val call = HttpUtil.normal().getShopCard(UserQueryUtil.getUserToken(), requestBody)
        // On success the response is parsed and passed to getData; the failure lambda is empty, so
        // getData is never called when the request fails.
        HttpUtil.sendOnLc(
            call, {
               val data = parseFindCard(it)
                getData(data) },
            {  })
    }


    //将服务器返回的卡片信息·封装成调用的轻客
    internal fun parseFindCard(`object`: JSONObject): List<FindCard> {
        // Each top-level key of the response is one card entry, and the first element of its
        // cardRelates array supplies the rank and an optional section title.
        val collectCardList: MutableList<FindCard> = mutableListOf()
        // A JSONException on any entry ends the loop, and the cards parsed before it are still
        // returned while the rest are dropped; an empty cardRelates array also ends it this way.
        try {
            val keyIterator = `object`.keys()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next().toString()
                val data = `object`.getJSONObject(key)
                val cardRelates = data.getJSONArray("cardRelates").getJSONObject(0)

                val findCard = FindCard()
                val card = Card()
                card.cid = data.getString("cuuid")
                val cardData = data.getJSONObject("data")
                card.title = cardData.getString("title_pure")
                card.content = cardData.getString("content_pure")
                card.refer_url = cardData.getString("refer_url")
                card.image = cardData.getString("image")
                card.back_image = cardData.getString("back_image")
                card.rank = cardRelates.optInt("rank")

                //卡片html写入sd卡
                FileUtil.saveStringToSD("html", data.getString("cuuid") + "_front", cardData.getString("front_html"))
                // Front and back HTML are written as <cuuid>_front and <cuuid>_back under html
                // before the card is added. A failure later in the same entry can therefore leave
                // files on storage with no matching list entry.
                FileUtil.saveStringToSD("html", data.getString("cuuid") + "_back", cardData.getString("back_html"))

                // Parsed cards always start as not learned and not bought.
                card.status = GreenDaoConstant.CARD_NO_LEARN

                val section = cardRelates.optJSONObject("section")
                // A missing section leaves parentName unset.
                if (section != null) findCard.parentName = section.getString("title")
                findCard.isBuy = false
                findCard.card=card
                collectCardList.add(findCard)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return collectCardList
    }

    //将服务器传回的时间戳转成高情商伪时间
    fun getPastTime(time:String):String{
        // Formatting and then reparsing both times drops their milliseconds, so the difference is
        // in whole seconds. time must be a numeric millisecond string, or toLong throws
        // NumberFormatException.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val startitme = simpleDateFormat.parse(simpleDateFormat.format(time.toLong()))
        val enditme = simpleDateFormat.parse(simpleDateFormat.format(System.currentTimeMillis()))

        // 从开始到目前的毫秒数
        val diff= enditme.time-startitme.time

        // Day, hour and minute are successive remainders. A diff of 90,000,000 ms gives day 1
        // ("1天前"), a diff of 5,400,000 gives day 0 and hour 1 ("1小时前"), and a diff of 59,000 gives
        // minute 0 ("刚刚").
        val day= diff/(1000*60*60*24)

        val hour=(diff-day*(1000*60*60*24))/(1000*60*60)

        val minute=(diff-day*(1000*60*60*24)-hour*(1000*60*60))/(1000*60)
        // A timestamp in the future makes diff negative, so every branch test fails and "刚刚" is
        // returned.
        return  if(day>0){
            ("${day}天前")
        }else if(hour>0){
            ("${hour}小时前")
        }else if(minute>0){
            ("${minute}分钟前")
        }else{
            "刚刚"
        }
    }



}
