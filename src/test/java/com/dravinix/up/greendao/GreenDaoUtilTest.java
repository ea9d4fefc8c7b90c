/*
 * Checks that clearAllDataNoUser deletes course and section rows but keeps notes and the single
 * user row with its uid and token.
 */
package com.dravinix.up.greendao;

import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.greendao.entity.Note;
import com.dravinix.up.greendao.entity.Section;
import com.dravinix.up.greendao.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoUtilTest {

    @Before
    public void setUp() {
        GreenDaoUtil.initDataBase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clearingBeforeLoginDownloadKeepsUserAndNotes() {
        // The existing user row is updated, not inserted, so the table holds exactly one user
        // before the clear.
        User user = GreenDaoUtil.getUser();
        user.setUid("u-1");
        user.setToken("token-1");
        GreenDaoUtil.getUserDao().update(user);

        Course course = new Course();
        course.setCid("course-1");
        GreenDaoUtil.getCourseDao().insert(course);
        Section section = new Section();
        section.setSnid("section-1");
        section.setCid("course-1");
        GreenDaoUtil.getSectionDao().insert(section);
        Note draft = new Note();
        draft.setTitle("draft");
        // The note is not linked to any course, so only the clear's own rule decides whether it is
        // kept.
        GreenDaoUtil.getNoteDao().insert(draft);

        GreenDaoUtil.clearAllDataNoUser();
        // Drops the session's cached entities so the loads below read the tables.
        GreenDaoUtil.getDaoSession().clear();

        assertTrue(GreenDaoUtil.getCourseDao().loadAll().isEmpty());
        assertTrue(GreenDaoUtil.getSectionDao().loadAll().isEmpty());
        assertEquals(1, GreenDaoUtil.getNoteDao().loadAll().size());
        // Still the one user row, with its sign-in.
        assertEquals(1, GreenDaoUtil.getUserDao().loadAll().size());
        assertEquals("token-1", GreenDaoUtil.getUser().getToken());
        assertEquals("u-1", GreenDaoUtil.getUser().getUid());
    }
}
