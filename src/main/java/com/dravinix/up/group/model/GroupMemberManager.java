/*
 * Keeps one shared member list for a group and answers role queries on it by identity code: 2 is
 * the owner, 1 a manager and 0 a plain member. Callers load the list with setGroupAllMemeber and
 * then read it through getGroupAllMember, which rewrites that same list in place into owner, then
 * managers, then plain members. Other methods replace, promote, remove or clear entries in place.
 * The stored list is the caller's own reference, so every one of these changes also shows in the
 * caller's list.
 */
package com.dravinix.up.group.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 在这里管理群组里面的人数
 */
public class GroupMemberManager {
    /**
     * Created by getInstance on first use; callers of getInstance then share this one instance and
     * its member list.
     */
    public static GroupMemberManager groupMemberManager = null;
    public List<GroupMemberBean> groupAllMemberBeanList = new ArrayList<>();

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static GroupMemberManager getInstance() {
        if (groupMemberManager == null) {
            synchronized (GroupMemberManager.class) {
                if (groupMemberManager == null) {
                    groupMemberManager = new GroupMemberManager();
                }
            }
        }
        return groupMemberManager;
    }

    /**
     * Stores the given list object itself, not a copy, so later reorders and removals act on the
     * caller's list.
     */
    public void setGroupAllMemeber(List<GroupMemberBean> groupMemberBeanList) {
        this.groupAllMemberBeanList = groupMemberBeanList;
    }

    /**
     * Members whose identity is not 0, 1 or 2 are dropped from the list. If the list has entries
     * but none has identity 2, a blank bean from getOwner takes the first slot. For example,
     * [A(0), B(2), C(1), D(0)] becomes [B, C, A, D].
     */
    public List<GroupMemberBean> getGroupAllMember() {
        GroupMemberBean owner = getOwner();
        List<GroupMemberBean> managerList = getManagerList();
        List<GroupMemberBean> orderAllMemeberList = new ArrayList<>();
        List<GroupMemberBean> memberList = getNoManagerOwnerList();
        // If the list was empty, getOwner returns null, and no owner entry is added.
        if (owner != null) {
            orderAllMemeberList.add(owner);
        }
        orderAllMemeberList.addAll(managerList);
        orderAllMemeberList.addAll(memberList);

        // The three role lists were built above, before clear(), because they read from the same
        // list that is cleared here.
        groupAllMemberBeanList.clear();
        groupAllMemberBeanList.addAll(orderAllMemeberList);

        return groupAllMemberBeanList;
    }

    public GroupMemberBean getOwner() {
        if (groupAllMemberBeanList == null || groupAllMemberBeanList.size() <= 0) {
            return null;
        }
        // If the list has entries but none has identity 2, this new blank bean is returned instead
        // of null.
        GroupMemberBean ownerBean = new GroupMemberBean();
        for (int i = 0; i < groupAllMemberBeanList.size(); i++) {
            GroupMemberBean memberBean = groupAllMemberBeanList.get(i);
            if (memberBean.getIdentity() == 2) {
                ownerBean = memberBean;
                return ownerBean;
            }
        }
        return ownerBean;
    }

    /**
     * @return 返回所有的管理员成员
     */
    public List<GroupMemberBean> getManagerList() {
        // Keeps list order, so managers come back in the order they were stored.
        List<GroupMemberBean> managerList = new ArrayList<>();
        for (int i = 0; i < groupAllMemberBeanList.size(); i++) {
            GroupMemberBean memberBean = groupAllMemberBeanList.get(i);
            if (memberBean.getIdentity() == 1) {
                managerList.add(memberBean);
            }
        }
        return managerList;
    }

    /**
     * @return 返回除拥有者以外的所有群组成员
     */
    public List<GroupMemberBean> getNoOwnerList() {
        // Skips position 0 without checking identity, so it leaves out the owner only after
        // getGroupAllMember has moved the owner to the front. For example, [B(2), C(1), A(0)]
        // gives [C, A].
        List<GroupMemberBean> noOwnerList = new ArrayList<>();
        for (int i = 0; i < groupAllMemberBeanList.size(); i++) {
            if (i != 0) {
                noOwnerList.add(groupAllMemberBeanList.get(i));
            }
        }
        return noOwnerList;
    }

    /**
     * @return 返回既不是群主也不是管理员的普通群组成员
     */
    public List<GroupMemberBean> getNoManagerOwnerList() {
        // Picks identity 0 only, so members with any other code are neither here, nor among the
        // managers, nor the owner.
        List<GroupMemberBean> noManagerOwnerList = new ArrayList<>();
        for (int i = 0; i < groupAllMemberBeanList.size(); i++) {
            GroupMemberBean groupMemberBean = groupAllMemberBeanList.get(i);
            if (groupMemberBean.getIdentity() == 0) {
                noManagerOwnerList.add(groupMemberBean);
            }
        }
        return noManagerOwnerList;
    }

    /**
     * 改变该用户的状态
     */
    public void changeMember(GroupMemberBean oldGroupMemberBean, GroupMemberBean
            groupMemberBean) {
        // indexOf matches by GroupMemberBean.equals, and when the old bean is not found the list
        // stays unchanged.
        int index = groupAllMemberBeanList.indexOf(oldGroupMemberBean);
        if (index >= 0) {
            groupAllMemberBeanList.set(index, groupMemberBean);
        }
    }

    /**
     * 将所给用户设为群主,改变之前的群主
     *
     * @param newGroupMemberBean
     */
    public void changeMemberToOwner(GroupMemberBean newGroupMemberBean) {
        // Changes identities on the existing beans and does not reorder them, so call
        // getGroupAllMember afterwards to bring the new owner to the front. A previous owner drops
        // to 0, not 1. The new bean's uid is compared with equals, so it must not be null.
        for (int i = 0; i < groupAllMemberBeanList.size(); i++) {
            GroupMemberBean groupMemberBean = groupAllMemberBeanList.get(i);
            if (groupMemberBean.getIdentity() == 2 && !newGroupMemberBean.getUid()
                    .equals(groupMemberBean.getUid())) {
                groupMemberBean.setIdentity(0);
            } else if (newGroupMemberBean.getUid().equals(groupMemberBean.getUid())) {
                groupMemberBean.setIdentity(2);
            }
        }
    }

    /**
     * 改变一组用户的状态
     *
     * @param groupMemberBeanList
     */
    public void changeMemberList(List<GroupMemberBean> groupMemberBeanList) {
        // Matches by uid rather than by object. If several given beans share a uid, the last of
        // them ends up in that slot, and given beans whose uid is not present are not added.
        for (int i = 0; i < groupAllMemberBeanList.size(); i++) {
            for (int j = 0; j < groupMemberBeanList.size(); j++) {
                if (groupMemberBeanList.get(j).getUid().equals(groupAllMemberBeanList.get(i)
                        .getUid())) {
                    groupAllMemberBeanList.set(i, groupMemberBeanList.get(j));
                }
            }
        }
    }

    /**
     * 删除一批群组成员
     */
    public void deleteMemberList(List<GroupMemberBean> groupMemberBeanList) {
        // Entries are removed by GroupMemberBean.equals, not by uid.
        groupAllMemberBeanList.removeAll(groupMemberBeanList);
    }

    /**
     * 设为空
     */
    public void setNull() {
        // Empties the shared list in place; the instance and the list object both stay.
        groupAllMemberBeanList.clear();

    }
}
