// Stand-in for the app server's release side: the update package it serves, and new app and course versions as staff would publish them.
package com.dravinix.up.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.dravinix.up.server.UpServer.integer;
import static com.dravinix.up.server.UpServer.str;

/**
 * The version check (app/version) and the sync endpoints are routes beside their data (AccountRoutes,
 * CardRoutes, CourseRoutes); this adds the file behind the release's url (/download/up.apk) and the two
 * ways a new version comes about (UpServer's test hooks).
 */
class SyncRoutes {

    /** GET /download/<name>.apk: the package of the current release (a zip naming its version). */
    static void apk(HttpExchange ex, Store st) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("assets/version.txt");
            entry.setTime(0); // the same bytes on every request
            zip.putNextEntry(entry);
            zip.write(str(st.appVersion, "version").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        UpServer.send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** A new Android release: is_force 0 no prompt, 1 optional, 2 forced. */
    static void publish(Store st, String version, int isForce) {
        st.appVersion.addProperty("version", version);
        st.appVersion.addProperty("is_force", isForce);
    }

    /** A new version of the section's course, in which the section has this title. */
    static void revise(Store st, String snid, String title) {
        JsonObject section = st.sectionBySnid.get(snid);
        JsonObject course = st.courseByCid.get(str(section, "cid"));
        section.addProperty("title", title);
        course.addProperty("no", integer(course, "no", 1) + 1);
    }

    private SyncRoutes() {
    }
}
