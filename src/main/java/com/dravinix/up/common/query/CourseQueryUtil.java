/*
 * Static wrapper around the greenDAO course table that looks courses up by cid or title and
 * inserts, updates, deletes, counts and lists them. courseDao is fetched once when the class
 * loads, so GreenDaoUtil must be ready before any member is first used.
 */
package com.dravinix.up.common.query;

import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CourseDao;
import com.dravinix.up.greendao.entity.Course;

import java.util.ArrayList;
import java.util.List;

public class CourseQueryUtil {

    public static final int RECENT_COUNT = 5;
    public static CourseDao courseDao = GreenDaoUtil.getCourseDao();

    /**
     * Returns the first course with this cid, or null when none matches.
     */
    public static Course getCourse(String cid) {

        List<Course> courseList = courseDao.queryBuilder().where(CourseDao.Properties.Cid.eq(cid)).list();
        Course course = null;
        if (courseList.size() > 0) {
            course = courseList.get(0);
        }
        return course;
    }

    public static void insertCourse(Course course) {
        courseDao.insert(course);
    }

    public static void insertAllCourse(List<Course> courseList) {

        courseDao.insertInTx(courseList);
    }

    public static void updateCourse(Course course) {

        courseDao.update(course);
    }

    /**
     * Loads every row just to count them.
     */
    public static int getAllCourseCount() {

        List<Course> courseList = courseDao.loadAll();
        return courseList.size();
    }

    public static List<Course> getCourseList() {
        List<Course> courseList = new ArrayList<>();
        courseList = courseDao.loadAll();

        return courseList;
    }

    /**
     * Returns at most RECENT_COUNT courses, highest Learn_rank first. With 8 courses it returns
     * the top 5 as a subList view backed by the query result.
     */
    public static List<Course> getRecentCourse() {

        List<Course> courseList = courseDao.queryBuilder().orderDesc(CourseDao.Properties.Learn_rank).list();
        if (courseList.size() > RECENT_COUNT) {
            return courseList.subList(0, RECENT_COUNT);
        }
        return courseList;
    }

    /**
     * Deletes only the first course with this cid; nothing happens when none matches.
     */
    public static void deleteCourse(String cid) {

        List<Course> courseList = courseDao.queryBuilder().where(CourseDao.Properties.Cid.eq(cid)).list();
        if (courseList.size() > 0) {
            Course course = courseList.get(0);
            courseDao.delete(course);
        }
    }


    /**
     * Matches the title exactly and returns the first hit, or null.
     */
    public static Course getCourseByName(String courseName) {

        List<Course> courseList = courseDao.queryBuilder().where(CourseDao.Properties.Title.eq(courseName)).list();
        Course course = null;
        if (courseList.size() != 0) {
            course = courseList.get(0);
        }
        return course;
    }


    /**
     * Collects cids in the order loadAll returns the rows.
     */
    public static List<String> getCourseIdList() {
        List<String> courseIdList = new ArrayList<>();
        List<Course> courseList = getCourseList();
        for (int i = 0; i < courseList.size(); i++) {
            courseIdList.add(courseList.get(i).getCid());
        }
        return courseIdList;
    }
}
