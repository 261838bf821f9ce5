// Stand-in for the app's own backend and for the video host (neither available): the team and club galleries, the video host's upload ticket, upload and completion, and the stored files served back.
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * gallery?club_id&team_id lists, stores (a photo file part, or the video_id of a finished
 * upload), updates (a video's stream and thumbnail) and deletes the media of a team, or of a club
 * when team_id is absent; members see them, the uploader and the gallery, team or club managers
 * delete them. Under /vimeo/ the video host's calls: POST me/videos gives an upload ticket, PUT
 * its upload link takes the file, DELETE its complete_uri finishes the video (Location
 * /videos/{id}), PATCH and GET videos/{id} edit and describe it. Files, uploaded or seeded from
 * stubs/server/files/, are served back from /files/{name} (a thumbnail's _<w>x<h> size is left out).
 */
final class GalleryRoutes {

    private GalleryRoutes() {
    }

    static void register(StubServer server, Store store) {

        server.api("GET", "gallery", r -> {
            List<ObjectNode> items = new ArrayList<>();
            for (ObjectNode item : store.table("gallery")) {
                if (inPlace(item, r)) items.add(item);
            }
            actingMember(store, r);
            items.sort((a, b) -> Long.compare(b.path("id").asLong(), a.path("id").asLong()));
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (ObjectNode item : items) json.add(view(item, r));
            return json;
        });

        server.api("POST", "gallery", r -> {
            ObjectNode member = actingMember(store, r);
            boolean manager = member.path("permissions").path("Gallery manager").asBoolean()
                    || member.path("permissions").path("Club manager").asBoolean();
            ObjectNode team = r.queryInt("team_id") == null ? null : store.get("teams", r.queryInt("team_id"), "Team");
            if (!manager && (team == null || !team.path("all_members_can_upload_photos").asBoolean())) {
                throw new ApiError(403, "Only gallery managers can add photos and videos here.");
            }
            ObjectNode item = Store.MAPPER.createObjectNode();
            if (r.queryInt("club_id") != null) item.put("club_id", r.queryInt("club_id"));
            if (team != null) item.put("team_id", team.path("id").asLong());
            item.put("member_id", member.path("id").asLong());
            Request.Part photo = r.part("photo");
            String videoId = r.partText("video_id");
            if (photo != null) {
                String name = "photo-" + (store.table("files").size() + 1) + "-" + photo.fileName.replaceAll("[^\\w.-]", "-");
                store.table("files").add(Store.MAPPER.createObjectNode().put("name", name).put("data", photo.data));
                item.put("file", name);
            } else if (videoId != null) {
                item.put("video_id", videoId);
            } else {
                throw new ApiError(400, "A photo or a video_id is required.");
            }
            store.insert("gallery", item);
            return view(item, r);
        });

        server.api("PUT", "gallery/{id}", r -> {
            ObjectNode item = store.get("gallery", r.id("id"), "Media");
            actingMember(store, r);
            item.put("video_hls_link", r.partText("video_hls_link"));
            item.put("video_thumb_url", r.partText("video_thumb_url"));
            return view(item, r);
        });

        server.api("DELETE", "gallery/{id}", r -> {
            ObjectNode item = store.get("gallery", r.id("id"), "Media");
            ObjectNode member = actingMember(store, r);
            if (member.path("id").asLong() != item.path("member_id").asLong()
                    && !member.path("permissions").path("Gallery manager").asBoolean()
                    && !member.path("permissions").path("Team manager").asBoolean()
                    && !member.path("permissions").path("Club manager").asBoolean()) {
                throw new ApiError(403, "Only the member who added it or a gallery manager can delete this.");
            }
            store.deleteWhere("gallery", "id", item.path("id").asLong());
            return null;
        });

        server.open("GET", "/files/{name}", r -> {
            String name = r.params.get("name");
            for (ObjectNode file : store.table("files")) {
                if (file.path("name").asText().equals(name)) {
                    r.answerBytes(name.endsWith(".mp4") ? "video/mp4" : "image/png", file.path("data").binaryValue());
                    return null;
                }
            }
            try {
                r.answerBytes("image/png", Files.readAllBytes(Store.findSeed().resolveSibling("files").resolve(name.replaceAll("[^\\w.-]", "").replaceAll("_\\d+x\\d+(\\.png)?$", ".png"))));
            } catch (IOException e) {
                throw new ApiError(404, "No file " + name);
            }
            return null;
        });

        // ---- the video host ----

        server.open("POST", "/vimeo/me/videos", r -> {
            ObjectNode video = store.insert("videos", Store.MAPPER.createObjectNode().put("status", "uploading"));
            String upload = "/vimeo/uploads/" + video.path("id").asLong();
            return Store.MAPPER.createObjectNode().put("upload_link_secure", base(r) + upload)
                    .put("complete_uri", upload.substring("/vimeo/".length()));
        });

        server.open("PUT", "/vimeo/uploads/{id}", r -> {
            ObjectNode video = store.get("videos", r.id("id"), "Upload");
            String name = "video-" + video.path("id").asLong() + ".mp4";
            store.table("files").add(Store.MAPPER.createObjectNode().put("name", name).put("data", r.rawBody));
            video.put("status", "uploaded");
            return null;
        });

        server.open("DELETE", "/vimeo/uploads/{id}", r -> {
            ObjectNode video = store.get("videos", r.id("id"), "Upload");
            if (!"uploaded".equals(video.path("status").asText())) throw new ApiError(400, "Nothing was uploaded.");
            video.put("status", "available");
            r.answerHeader("Location", "/videos/" + video.path("id").asLong());
            r.status(201);
            return null;
        });

        server.open("PATCH", "/vimeo/videos/{id}", r -> {
            ObjectNode video = store.get("videos", r.id("id"), "Video");
            video.set("privacy", r.body("privacy"));
            return videoView(video, r);
        });

        server.open("GET", "/vimeo/videos/{id}", r -> videoView(store.get("videos", r.id("id"), "Video"), r));
    }

    /** The address of this server as the app called it. */
    private static String base(Request r) {
        return "http://" + r.header("Host");
    }

    /** The item belongs to the team asked for, or to the club when no team is given. */
    private static boolean inPlace(ObjectNode item, Request r) {
        Integer team = r.queryInt("team_id"), club = r.queryInt("club_id");
        if (team != null) return item.path("team_id").asLong() == team;
        return club != null && item.path("club_id").asLong() == club && !item.hasNonNull("team_id");
    }

    /** The signed-in user's member in the team asked for, else in the club; else a 403. */
    private static ObjectNode actingMember(Store store, Request r) {
        Integer team = r.queryInt("team_id"), club = r.queryInt("club_id");
        for (ObjectNode member : store.where("members", "user_id", r.userId())) {
            if (team != null && member.path("team_id").asLong() == team) return member;
        }
        for (ObjectNode member : store.where("members", "user_id", r.userId())) {
            if (club != null && member.path("club_id").asLong() == club && !member.hasNonNull("team_id")) return member;
        }
        throw new ApiError(403, "You are not a member here.");
    }

    private static ObjectNode view(ObjectNode item, Request r) {
        ObjectNode json = item.deepCopy();
        json.remove("file");
        if (item.hasNonNull("file")) {
            String url = base(r) + "/files/" + item.get("file").asText();
            json.put("public_file_name", url).put("public_file_name_thumb", url).put("public_file_name_extra_large", url);
        }
        json.put("is_video", item.hasNonNull("video_id"));
        return json;
    }

    private static ObjectNode videoView(ObjectNode video, Request r) {
        long id = video.path("id").asLong();
        ObjectNode json = Store.MAPPER.createObjectNode().put("status", video.path("status").asText())
                .put("link", base(r) + "/vimeo/videos/" + id);
        if ("available".equals(video.path("status").asText())) {
            json.putArray("files").addObject().put("quality", "hls").put("link_secure", base(r) + "/files/video-" + id + ".mp4");
            json.putObject("pictures").putArray("sizes").addObject().put("link", base(r) + "/files/video-thumb_640x360.png");
        }
        return json;
    }
}
