/*
 * Reads and maintains group chat messages in a greenDAO table. Listing puts unread messages before
 * read ones, each newest first by Create_at. Sticky note lookups also trim stickiness so a group
 * keeps at most STICK_MAX_COUNT sticky notes, and they write that change back while reading.
 * Chained where() calls on one query builder are combined with AND.
 */
package com.dravinix.up.common.query;

import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.GroupMessageDao;
import com.dravinix.up.greendao.entity.GroupMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageQueryUtil {


    public static GroupMessageDao groupMessageDao = GreenDaoUtil.getGroupMessageDao();
    /**
     * Public and not final, so code elsewhere can change the limit that getStickNoteMessageList
     * applies.
     */
    public static int STICK_MAX_COUNT = 3;

    public static void insertGroupMessage(GroupMessage groupMessage) {

        groupMessageDao.insert(groupMessage);
    }

    public static void insertAllGroupMessage(List<GroupMessage> groupMessageList) {

        groupMessageDao.insertInTx(groupMessageList);
    }

    public static void updateGroupMessage(GroupMessage groupMessage) {
        groupMessageDao.update(groupMessage);
    }

    /**
     * Skips the transaction for a null or empty list.
     */
    public static void updateAllGroupMessage(List<GroupMessage> updateMessageList) {
        if (updateMessageList != null && updateMessageList.size() > 0) {
            groupMessageDao.updateInTx(updateMessageList);
        }

    }


    /**
     * Runs two queries and concatenates them: unread messages newest first, then read messages
     * newest first. A message whose IsRead is neither READ_NO nor READ_FINISH appears in neither
     * part.
     */
    public static List<GroupMessage> getGroupMessageList(){
        List<GroupMessage> groupMessageList = new ArrayList<>();
        List<GroupMessage> sortTmpList = new ArrayList<>();
        List<GroupMessage> noReadList = new ArrayList<>();
        List<GroupMessage> readFinishList = new ArrayList<>();
        noReadList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.IsRead.eq(GroupMessage.READ_NO))
                .orderDesc(GroupMessageDao.Properties.Create_at)
                .list();

        readFinishList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.IsRead.eq(GroupMessage.READ_FINISH))
                .orderDesc(GroupMessageDao.Properties.Create_at)
                .list();

        groupMessageList.addAll(noReadList);
        groupMessageList.addAll(readFinishList);

        return groupMessageList;
    }


    /**
     * Returns the latest message by Create_at across all groups, or null for an empty table; the
     * whole table is loaded to take one row.
     */
    public static GroupMessage getNewestMessage() {
        GroupMessage groupMessage = null;
        List<GroupMessage> groupMessageList = groupMessageDao.queryBuilder()
                .orderDesc(GroupMessageDao.Properties.Create_at)
                .list();
        if (groupMessageList.size() > 0) {
            groupMessage = groupMessageList.get(0);
        }
        return groupMessage;
    }


    /**
     * Returns the latest unread message across all groups, or null when nothing is unread.
     */
    public static GroupMessage getNewestUnreadMessage() {

        GroupMessage groupMessage = null;
        List<GroupMessage> groupMessageList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.IsRead.eq(GroupMessage.READ_NO))
                .orderDesc(GroupMessageDao.Properties.Create_at)
                .list();
        if (groupMessageList.size() > 0) {
            groupMessage = groupMessageList.get(0);
        }
        return groupMessage;
    }

    /**
     * Finds the sticky messages of note type in one group, newest first, returns the first
     * STICK_MAX_COUNT and marks the rest not sticky. Example with the limit at 3 and five matches:
     * the newest three are returned and the older two get STICKY_NO. All five are written back in
     * one transaction, so the next call finds only three.
     */
    public static List<GroupMessage> getStickNoteMessageList(String group_id) {

        List<GroupMessage> stickNoteMessageAllList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.Group_id.eq(group_id))
                .where(GroupMessageDao.Properties.IsSticky.eq(GroupMessage.STICKY))
                .where(GroupMessageDao.Properties.Type.eq(GroupMessage.TYPE_COMMEND_NOTE))
                .orderDesc(GroupMessageDao.Properties.Create_at)
                .list();

        List<GroupMessage> stickNoteMessageList = new ArrayList<>();
        for (int i = 0; i < stickNoteMessageAllList.size(); i++) {
            GroupMessage message = stickNoteMessageAllList.get(i);
            if (i < STICK_MAX_COUNT) {
                stickNoteMessageList.add(message);
            } else {
                message.setIsSticky(GroupMessage.STICKY_NO);
            }
        }
        // Updates every matched row, including the unchanged ones kept in the result.
        updateAllGroupMessage(stickNoteMessageAllList);

        return stickNoteMessageList;
    }


    /**
     * Maps the trimmed sticky list to entity ids, so it has the same database side effect as
     * getStickNoteMessageList.
     */
    public static List<String> getStickNoteID(String group_id){

        List<GroupMessage> stickNoteMessageList = getStickNoteMessageList(group_id);
        List<String> stickNoteIdList = new ArrayList<>();

        if (stickNoteMessageList.size() > 0) {
            for (int i = 0; i < stickNoteMessageList.size(); i++) {
                stickNoteIdList.add(stickNoteMessageList.get(i).getEntity_id());
            }
        }

        return stickNoteIdList;
    }

    /**
     * Looks up the message for one entity in one group whatever its sticky flag, and returns the
     * first match or null.
     */
    public static GroupMessage getStickGroupMessage(String noteId, String groupId) {

        GroupMessage groupMessage = null;
        List<GroupMessage> groupMessageList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.Group_id.eq(groupId))
                .where(GroupMessageDao.Properties.Entity_id.eq(noteId))
                .list();
        if (groupMessageList.size() > 0) {
            groupMessage = groupMessageList.get(0);
        }

        return groupMessage;
    }

    public static List<GroupMessage> getAllNoReadMessageList() {
        List<GroupMessage> noReadMessageList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.IsRead.eq(GroupMessage.READ_NO))
                .list();

        return noReadMessageList;
    }

    /**
     * 通过节点  删除聊天信息
     * @param gid
     */
    public static void deleteMessageByGid(String gid){
        // Messages of type TYPE_GROUP_DISSOLVE are kept, so a cleared group still holds its
        // dissolve message.
        List<GroupMessage> groupMessageList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.Group_id.eq(gid))
                .where(GroupMessageDao.Properties.Type.notEq(GroupMessage.TYPE_GROUP_DISSOLVE))
                .list();
        groupMessageDao.deleteInTx(groupMessageList);

    }


    /**
     * Deletes messages with Create_at strictly below expire_date across all groups; expire_date
     * must use the same units as the stored Create_at.
     */
    public static void deleteExpireMessage(int expire_date){

        List<GroupMessage> groupMessageList = groupMessageDao.queryBuilder()
                .where(GroupMessageDao.Properties.Create_at.lt(expire_date))
                .list();
        groupMessageDao.deleteInTx(groupMessageList);

    }
}
