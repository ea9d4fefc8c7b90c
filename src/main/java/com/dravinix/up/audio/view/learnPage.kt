/*
 * Shows the notes for the current audio section and offers a button to write a new one. initType
 * is the entry point. For the daily-audio artist it clears the note UI. For anything else it wires
 * the write button and calls getChapterNote, which fetches notes in the background and passes them
 * to showNoteData on the main thread. Both getChapterNote and writeNote use the section id stored
 * under "CURRENT_AUDIO".
 */
package com.dravinix.up.audio.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.media.MediaMetadataCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dravinix.up.R
import com.dravinix.up.audio.AllNoteInfoAdapter
import com.dravinix.up.audio.AudioPlayerActivity
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.common.utils.model.SPUtil
import com.dravinix.up.find.fragment.Entity.FindMessageBean
import com.dravinix.up.greendao.entity.Note
import com.dravinix.up.login.LoginUtil
import com.dravinix.up.note.NoteCreateActivity
import com.dravinix.up.note.NoteCreateJson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.view_playtab_learnpage.view.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class learnPage @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = -1 ) : RelativeLayout(context, attrs, defStyleAttr) {
  var commentList = listOf<FindMessageBean>()

  init {
    View.inflate(context, R.layout.view_playtab_learnpage, this)
    initView()
  }

  fun initView() {
    val notList = audio_player_note_riv
    notList.layoutManager = LinearLayoutManager(context)
  }

  fun initType(metadata: MediaMetadataCompat) {

    // The listener, adapter and title are reset so a reused view does not keep the previous item's
    // notes or its write action.
    if (metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST).equals("每日音频")) {
      //每日音频不显示笔记
      audio_player_write_note.setOnClickListener(null)
      audio_player_note_riv.adapter = null
      audio_player_note_title.text = ""
    } else {

      audio_player_write_note.setOnClickListener(object : OnClickListener {
        override fun onClick(p0: View?) {
          writeNote()
        }

      })
      getChapterNote()
    }
  }

  @SuppressLint("StringFormatInvalid")
  fun getChapterNote() {
    val text = audio_player_note_defalut as TextView
    // When offline the placeholder switches to the no-network icon and text, but the request is
    // still sent. A failure then reaches onHandleFail.
    if (!LoginUtil.getNetWorkState()) {

      val drawaable: Drawable = text.resources.getDrawable(R.drawable.ic_default_net)
      drawaable.setBounds(0, 0, drawaable.minimumWidth, drawaable.minimumHeight)
      text.setCompoundDrawables(null, drawaable, null, null)
      text.setText(R.string.tip_no_network)
    }
    val noteStr = "userIsLiked,createdBy"
    // subscribeOn(io) keeps the request off the main thread. observeOn(mainThread) is needed
    // because both callbacks touch views.
    RetrofitFactory.getRetrofitService()
        .getChapterNotes(UserQueryUtil.getUserToken(),
            SPUtil.getString("CURRENT_AUDIO", ""), noteStr, null, Integer.MAX_VALUE)
        .observeOn(
            AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        .subscribe(object : BaseObserver<Any>(context) {
          @Throws(JSONException::class)
          override fun onHandleSuccess(response: String?) {
            // Expects a JSON object whose "data" is an array. A malformed body throws
            // JSONException out of this callback.
            val str = JSONObject(response)
            val data = str.get("data").toString()
            val jsonArray = JSONArray(data)
            val note = NoteCreateJson.getInitNoteData(jsonArray)

            // The title is the note label, a space, then the count, e.g. the label followed by "
            // 3" for three notes.
            audio_player_note_title.setText(
                RescousUtil.getRescousString(R.string.note) + " " + note.size)

            showNoteData(note)

          }

          override fun onHandleFail(response: String?) {
            // On failure the title shows no count and the list is emptied, which also brings up
            // the placeholder.
            audio_player_note_title.setText(RescousUtil.getRescousString(R.string.note))
            showNoteData(listOf())
          }


        })
  }

  fun showNoteData(noteData: List<Note>) {
    val textView = audio_player_note_defalut as TextView
    // An empty list shows the placeholder, a non-empty one hides it. The adapter is replaced in
    // both cases.
    if (noteData.size == 0) {
      textView.visibility = View.VISIBLE
      if (textView is TextView) {
        // Online, the placeholder keeps its existing icon and text, so only the offline case
        // changes them here.
        if (!LoginUtil.getNetWorkState()) {
          val drawaable: Drawable = textView.resources.getDrawable(R.drawable.ic_default_net)
          drawaable.setBounds(0, 0, drawaable.minimumWidth, drawaable.minimumHeight)
          textView.setCompoundDrawables(null, drawaable, null, null)
          textView.setText(R.string.tip_no_network)
        }
      }
    }
    if (noteData.size > 0) {
      textView.visibility = View.GONE
    }
    audio_player_note_riv.adapter = AllNoteInfoAdapter(R.layout.recycler_item_note, noteData, 2)
  }

  fun writeNote() {
    // Assumes this view lives in AudioPlayerActivity; any other host makes the cast throw. The
    // note screen opens only when checkDownLoadState returns true.
    if ((context as AudioPlayerActivity).checkDownLoadState()) {
      val intent = Intent(context, NoteCreateActivity::class.java)
      // Uses the same key as getChapterNote, so the new note belongs to the section whose notes
      // are listed.
      val sectionId = SPUtil.getString("CURRENT_AUDIO", "")
      intent.putExtra("section_id", sectionId)
      intent.putExtra("TitleName", RescousUtil.getRescousString(R.string.write_note))
      context.startActivity(intent)
    }
  }

}
