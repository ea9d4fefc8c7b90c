/*
 * Shows a section's cards as a vertical list. initView looks up the cards stored for the section
 * id in the local database. When none are stored, it loads them over the network through LogicUtil
 * instead. Both paths build a FindCardViewDialog over the same list and a FindCardAdapter whose
 * item clicks move the dialog to the tapped position. refresh replaces that adapter with a
 * PersonalAdapter over the AudioProvide media metadata list, keeping the layout manager set in the
 * constructor.
 */
package com.dravinix.up.audio.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.dravinix.up.R
import com.dravinix.up.audio.FindCardAdapter
import com.dravinix.up.audio.FindCardViewDialog
import com.dravinix.up.audio.model.AudioProvide
import com.dravinix.up.audio.model.FindCard
import com.dravinix.up.common.query.CardQueryUtil
import com.dravinix.up.common.query.SectionQueryUtil
import com.dravinix.up.common.utils.LogicUtil
import com.dravinix.up.greendao.entity.Card
import com.dravinix.up.my.PersonalAdapter

class CardPage : RelativeLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context? ,attrs: AttributeSet?) : this(context, attrs,-1)

    constructor(context: Context? ,attrs: AttributeSet?,defStyleAttr:Int) : super(context, attrs,defStyleAttr) {
        // Inflating with this as root attaches the layout to this view, which lets later
        // findViewById calls reach cardtab_cardlist.
        View.inflate(context, R.layout.view_playtab_card_page, this)
        findViewById<RecyclerView>(R.id.cardtab_cardlist).layoutManager = LinearLayoutManager(context)
    }

    /**
     * 初始化列表数据
     */
    fun initView(articleVersionIdList:ArrayList<String>, snid: String) {
        //从数据库取card
        val cardList: List<Card> = CardQueryUtil.getCardBySnid(snid)

        // An empty database result is the only case that goes to the network. Otherwise the stored
        // cards are wrapped locally.
        if (cardList.size == 0){
            LogicUtil.getCardListByNet(articleVersionIdList) {
                // The dialog and adapter share the list passed to the callback, so a click
                // position indexes the same card in both. The dialog starts at page 0.
                var dialog = FindCardViewDialog(context, it, 0)
                findViewById<RecyclerView>(R.id.cardtab_cardlist).adapter = FindCardAdapter(
                        R.layout.recycler_item_chapter_card, it, this).apply {
                    setOnItemClickListener { adapter, view, position ->
                        dialog.setCurrentPage(position)
                    }
                }
            }
        }
        else {
            // Wrapping is done before building the dialog, so the dialog and adapter get the same
            // FindCard list.
            val dataList = getCardListByDb(cardList, snid)
            var dialog = FindCardViewDialog(context, dataList, 0)
            findViewById<RecyclerView>(R.id.cardtab_cardlist).adapter =
                    FindCardAdapter(R.layout.recycler_item_chapter_card, dataList, this).apply {
                        setOnItemClickListener { adapter, view, position ->
                            dialog.setCurrentPage(position)
                        }
                    }
        }
    }

    fun getCardListByDb(cardList: List<Card>, snid:String): ArrayList<FindCard> {

        // The section is looked up once, and its title is used as parentName for every card in the
        // list.
        val s = SectionQueryUtil.getSection(snid)
        val sName = s.title


        val dataList: ArrayList<FindCard> = ArrayList()
        for (card in cardList) {
            addToList(card, dataList, sName)
        }

        return dataList
    }

    /**
     * Wraps one stored card as a FindCard, marks it bought and appends it to dataList in place.
     */
    fun addToList(card: Card, dataList: ArrayList<FindCard>, sectionName: String) {

        val findCard = FindCard()

        findCard.card = card
        findCard.parentName = sectionName
        findCard.isBuy = true

        dataList.add(findCard)
    }

    fun refresh() {
        val audioProvide = AudioProvide.getAudioProvide()
        val list = audioProvide.mediaMetadataList
        // Replaces the card adapter entirely, so click handling set up in initView no longer
        // applies to the list.
        findViewById<RecyclerView>(R.id.cardtab_cardlist).adapter = PersonalAdapter(R.layout.recycler_item_course_details,list,0x07)
    }
}
