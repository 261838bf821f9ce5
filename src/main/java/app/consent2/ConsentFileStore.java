/*
 * Persists consent data as plain files in the app's data directory, with one fixed file name per
 * kind: config, geo data, vendor list and the user's consent profile. The public read and write
 * methods only pick the name and delegate to readFile and writeFile. The user profile is converted
 * with UserProfile.toJson on the way out and UserProfile.fromJson on the way in.
 */
package app.consent2;

import android.content.Context;

import app.consent.UserProfile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ConsentFileStore {

    Context context;

    public ConsentFileStore(Context context) {
        this.context = context;
    }

    /**
     * little helper utility for consuming file
     */
    private String readFile(String fileName) {

        try {


            // Files sit directly under ApplicationInfo.dataDir, not in the app's files
            // subdirectory.
            File root = new File(this.context.getApplicationInfo().dataDir + "/");
            File file = new File(root, fileName);

            // A missing file gives null, while a read failure below gives an empty string, so
            // callers can tell the two cases apart.
            if (!file.exists()) {

                return null;
            }


            FileReader reader = new FileReader(file);

            BufferedReader in = new BufferedReader(reader);
            String line;
            StringBuilder stringBuilder = new StringBuilder();

            try {
                line = in.readLine();
                while (line != null) {
                    stringBuilder.append(line).append("\n");
                    line = in.readLine();
                }
            } finally {
                in.close();
            }

            // Lines are rejoined with "\n" and trimmed, so CRLF endings and leading or trailing
            // whitespace do not survive; "a\r\nb\n" comes back as "a\nb".
            return stringBuilder.toString().trim();

        } catch (Exception e) {

            e.printStackTrace();
            return "";
        }
    }


    private Boolean writeFile(String fileName, String content) {

        Boolean result = true;

        try {


            File root = new File(this.context.getApplicationInfo().dataDir + "/");
            File file = new File(root, fileName);

            // FileWriter without an append flag truncates the file, so each write replaces the
            // whole file; closing in finally flushes the buffer.
            FileWriter writer = new FileWriter(file);
            BufferedWriter out = new BufferedWriter(writer);
            try {
                out.write(content);
            } finally {
                out.close();
            }

        } catch (IOException e) {

            e.printStackTrace();
            result = false;
        }

        return result;
    }


    public String readConfig() {


        String fileName = "uniconsent_config.db";

        String config = this.readFile(fileName);

        return config;

    }

    public String readGeo() {


        String fileName = "uniconsent_geo.db";

        String geo = this.readFile(fileName);

        return geo;

    }

    public String readGvl() {


        String fileName = "uniconsent_gvl.db";

        String gvl = this.readFile(fileName);

        return gvl;

    }

    public UserProfile readUserConsent() {


        String fileName = "uniconsent_user.db";

        String userJson = this.readFile(fileName);

        // Only the empty-string result of a failed read is turned into null here.
        if ("".equals(userJson)) {

            return null;
        }

        UserProfile userProfile = UserProfile.fromJson(userJson);


        return userProfile;

    }

    public boolean writeConfig(String content) {

        String fileName = "uniconsent_config.db";

        return this.writeFile(fileName, content);


    }

    public boolean writeGeo(String content) {

        String fileName = "uniconsent_geo.db";

        return this.writeFile(fileName, content);


    }

    public boolean writeGvl(String content) {

        String fileName = "uniconsent_gvl.db";

        return this.writeFile(fileName, content);


    }

    public boolean writeUserConsent(UserProfile profile) {

        String fileName = "uniconsent_user.db";

        return this.writeFile(fileName, profile.toJson());


    }

}
