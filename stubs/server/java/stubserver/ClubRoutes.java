// Stand-in for the app's own backend (not available): clubs, club news, custom sections, and Google's place search.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * clubs (create, info, edit as JSON or as the multipart about-us form, teams), club_news (pages of
 * PAGE_SIZE, newest first; categories; publish, unpublish, delete; multipart create and update),
 * club_articles (the custom sections; multipart create and update, delete), and the Google
 * place-autocomplete and geocode web services, answered from the "places" list of seed-clubs.json.
 * Members of a club read it; its managers write. Members who are not managers see only
 * published news.
 */
final class ClubRoutes {

    private ClubRoutes() {
    }

    static final int PAGE_SIZE = 10;

    /** Fields a club takes from the JSON of the club form, the contact form and the location form. */
    static final String[] CLUB_FIELDS = {"name", "sport", "country_code", "state", "city", "postcode", "address",
            "members_can_see_each_other_info", "timezone", "email", "phone", "subdomain", "description",
            "primary_color", "secondary_color", "lat", "lng"};

    static void register(StubServer server, Store store) {

        server.api("POST", "clubs", r -> {
            JsonNode given = r.body("club");
            ObjectNode club = Store.MAPPER.createObjectNode();
            copy(given, club);
            if (club.path("name").asText("").isBlank()) throw new ApiError(422, "Name can't be blank");
            String subdomain = club.path("subdomain").asText("").toLowerCase(Locale.ROOT);
            if (!subdomain.matches("[a-z0-9-]+")) throw new ApiError(422, "Web address may hold only letters, digits and dashes");
            for (ObjectNode other : store.table("clubs")) {
                if (subdomain.equals(other.path("subdomain").asText())) throw new ApiError(422, "Web address is already taken");
            }
            club.put("subdomain", subdomain);
            store.insert("clubs", club);
            ObjectNode manager = Store.MAPPER.createObjectNode();
            manager.put("user_id", r.userId()).put("club_id", club.path("id").asLong()).put("member_type", "organiser")
                    .put("status", "active").put("permissions_mask", 511).putObject("permissions").put("Team manager", true)
                    .put("Club manager", true).put("Gallery manager", true).put("Document manager", true).put("Payment manager", true);
            store.insert("members", manager);
            r.status(201);
            return club(store, r, club);
        });

        server.api("GET", "clubs/{club_id}", r -> club(store, r, readable(store, r)));
        server.api("GET", "clubs/{club_id}/info", r -> club(store, r, readable(store, r)));

        // JSON from the contact and location forms, or the about-us form as multipart.
        server.api("PUT", "clubs/{club_id}", r -> {
            ObjectNode club = writable(store, r);
            ObjectNode changed = club.deepCopy();
            if (r.body.isObject()) {
                copy(r.body("club"), changed);
            } else {
                for (String field : new String[]{"name", "sport", "primary_color", "secondary_color", "description"}) {
                    String value = part(r, "club[" + field + "]");
                    if (value != null) changed.put(field, value);
                }
                String crest = file(r, "club[crest]");
                if (crest != null) {
                    changed.put("crest_file_name", crest).put("large_crest", crest).put("original_crest", crest).put("has_crest", true);
                }
            }
            if (changed.path("name").asText("").isBlank()) throw new ApiError(422, "Name can't be blank");
            club.setAll(changed);
            return club(store, r, club);
        });

        server.api("GET", "clubs/{club_id}/teams", r -> {
            ObjectNode club = readable(store, r);
            List<ObjectNode> teams = store.where("teams", "club_id", club.path("id").asLong());
            teams.sort(Comparator.comparing(t -> t.path("name").asText()));
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (ObjectNode team : teams) json.add(Views.team(store, team));
            return json;
        });

        // ---- news ----

        server.api("GET", "club_news", r -> {
            ObjectNode club = readable(store, queryClub(store, r), r);
            boolean manager = isManager(store, r, club);
            List<ObjectNode> news = new ArrayList<>();
            for (ObjectNode item : store.where("club_news", "club_id", club.path("id").asLong())) {
                if (manager || published(item)) news.add(item);
            }
            // Published news first, newest first, then the rest by their last change, as the list shows them.
            news.sort(Comparator.comparing((ObjectNode n) -> !published(n))
                    .thenComparing(n -> -n.path(published(n) ? "published_at" : "updated_at").asLong()));
            int page = r.queryInt("page") == null ? 1 : Math.max(1, r.queryInt("page"));
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(news.size(), page * PAGE_SIZE); i++) {
                json.add(news(store, news.get(i)));
            }
            return json;
        });

        server.api("GET", "club_news/categories", r -> {
            ObjectNode club = readable(store, queryClub(store, r), r);
            ArrayNode json = Store.MAPPER.createArrayNode();
            for (ObjectNode category : store.where("news_categories", "club_id", club.path("id").asLong())) json.add(category);
            return json;
        });

        server.api("GET", "club_news/{news_id}", r -> {
            ObjectNode club = readable(store, queryClub(store, r), r);
            ObjectNode item = newsItem(store, r, club);
            if (!published(item) && !isManager(store, r, club)) throw new ApiError(404, "News not found");
            return news(store, item);
        });

        server.api("PUT", "club_news/{news_id}/publish", r -> {
            ObjectNode item = newsItem(store, r, writable(store, queryClub(store, r), r));
            item.put("is_published", true).put("published_at", Store.now()).putNull("publish_at");
            return null;
        });

        server.api("PUT", "club_news/{news_id}/unpublish", r -> {
            ObjectNode item = newsItem(store, r, writable(store, queryClub(store, r), r));
            item.put("is_published", false).putNull("publish_at");
            return null;
        });

        server.api("DELETE", "club_news/{news_id}", r -> {
            ObjectNode item = newsItem(store, r, writable(store, queryClub(store, r), r));
            store.deleteWhere("club_news", "id", item.path("id").asLong());
            return news(store, item);
        });

        server.api("POST", "club_news", r -> {
            ObjectNode club = writable(store, queryClub(store, r), r);
            ObjectNode item = Store.MAPPER.createObjectNode().put("club_id", club.path("id").asLong());
            writeNews(store, r, club, item);
            store.insert("club_news", item);
            r.status(201);
            return news(store, item);
        });

        server.api("PUT", "club_news/{news_id}", r -> {
            ObjectNode club = writable(store, queryClub(store, r), r);
            ObjectNode item = newsItem(store, r, club);
            writeNews(store, r, club, item);
            return news(store, item);
        });

        // ---- custom sections (club articles) ----

        server.api("POST", "club_articles", r -> {
            ObjectNode club = writable(store, queryClub(store, r), r);
            ObjectNode article = Store.MAPPER.createObjectNode().put("club_id", club.path("id").asLong());
            writeArticle(r, article);
            store.insert("club_articles", article);
            r.status(201);
            return article;
        });

        server.api("PUT", "club_articles/{article_id}", r -> {
            ObjectNode club = writable(store, queryClub(store, r), r);
            ObjectNode article = article(store, r, club);
            writeArticle(r, article);
            return article;
        });

        server.api("DELETE", "club_articles/{article_id}", r -> {
            ObjectNode club = writable(store, queryClub(store, r), r);
            store.deleteWhere("club_articles", "id", article(store, r, club).path("id").asLong());
            return null;
        });

        // ---- Google Maps web services: the places of the seed ----

        server.open("GET", "/maps/api/place/autocomplete/json", r -> {
            // Only the input parameter is read, so a missing or wrong key changes nothing here,
            // whereas Google's service answers REQUEST_DENIED without a valid key.
            String input = r.query("input") == null ? "" : r.query("input").toLowerCase(Locale.ROOT).trim();
            ObjectNode json = Store.MAPPER.createObjectNode();
            ArrayNode predictions = json.putArray("predictions");
            // Predictions come only from the seeded places whose address contains the input,
            // ignoring case, and each carries just description and place_id. Google's service
            // predicts from its own data and adds fields such as terms, types and
            // structured_formatting.
            for (JsonNode place : store.table("places")) {
                String address = place.path("formatted_address").asText();
                if (!input.isEmpty() && address.toLowerCase(Locale.ROOT).contains(input)) {
                    predictions.addObject().put("description", address).put("place_id", place.path("place_id").asText());
                }
            }
            // A missing or blank input gives ZERO_RESULTS here, whereas Google answers
            // INVALID_REQUEST when the input parameter is missing.
            return json.put("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        });

        server.open("GET", "/maps/api/geocode/json", r -> {
            ObjectNode json = Store.MAPPER.createObjectNode();
            ArrayNode results = json.putArray("results");
            for (JsonNode place : store.table("places")) {
                // Only the place_id parameter is read, so an address or latlng query, which
                // Google's geocoder also accepts, finds nothing here.
                if (!place.path("place_id").asText().equals(r.query("place_id"))) continue;
                ObjectNode result = results.addObject();
                result.put("formatted_address", place.path("formatted_address").asText());
                result.put("place_id", place.path("place_id").asText());
                // The geometry holds only the location, whereas Google's geocoder also gives
                // location_type and a viewport, and adds a types list to each result.
                result.putObject("geometry").putObject("location").put("lat", place.path("lat").asDouble())
                        .put("lng", place.path("lng").asDouble());
                ArrayNode components = result.putArray("address_components");
                place.path("components").fields().forEachRemaining(c -> {
                    String[] names = c.getValue().asText().split("\\|");
                    ObjectNode component = components.addObject().put("long_name", names[0])
                            .put("short_name", names[names.length - 1]);
                    // Each component gets the single type that keys it in the seed, whereas
                    // Google's components usually carry several, such as locality together with
                    // political.
                    component.putArray("types").add(c.getKey());
                });
            }
            return json.put("status", results.size() > 0 ? "OK" : "INVALID_REQUEST");
        });
    }

    private static void copy(JsonNode given, ObjectNode club) {
        for (String field : CLUB_FIELDS) {
            if (given.has(field)) club.set(field, given.get(field));
        }
    }

    /** The club as the app reads it, with its articles, news counts and the caller's member id. */
    static ObjectNode club(Store store, Request r, ObjectNode club) {
        ObjectNode json = Views.club(store, club);
        long id = club.path("id").asLong();
        ArrayNode articles = json.putArray("articles");
        for (ObjectNode article : store.where("club_articles", "club_id", id)) articles.add(article);
        int published = 0, unpublished = 0;
        for (ObjectNode item : store.where("club_news", "club_id", id)) {
            if (published(item)) published++;
            else unpublished++;
        }
        json.put("published_news_count", published);
        json.put("unpublished_news_count", unpublished);
        ObjectNode member = clubMember(store, r, id);
        if (member != null) json.put("current_user_active_member_id", member.path("id").asLong());
        return json;
    }

    /** The signed-in user's member of the club itself (not of one of its teams), or null. */
    static ObjectNode clubMember(Store store, Request r, long clubId) {
        for (ObjectNode member : store.where("members", "club_id", clubId)) {
            if (!member.hasNonNull("team_id") && member.path("user_id").asLong(-1) == r.userId()) return member;
        }
        return null;
    }

    static boolean isManager(Store store, Request r, ObjectNode club) {
        ObjectNode member = clubMember(store, r, club.path("id").asLong());
        return member != null && member.path("permissions").path("Club manager").asBoolean();
    }

    private static ObjectNode queryClub(Store store, Request r) {
        Integer id = r.queryInt("club_id");
        if (id == null) throw new ApiError(400, "club_id is missing");
        return store.get("clubs", id, "Club");
    }

    private static ObjectNode readable(Store store, Request r) {
        return readable(store, store.get("clubs", r.id("club_id"), "Club"), r);
    }

    /** The club, when the user is a member of it or of one of its teams; else a 403. */
    private static ObjectNode readable(Store store, ObjectNode club, Request r) {
        if (clubMember(store, r, club.path("id").asLong()) != null) return club;
        for (ObjectNode team : store.where("teams", "club_id", club.path("id").asLong())) {
            for (ObjectNode member : store.where("members", "team_id", team.path("id").asLong())) {
                if (member.path("user_id").asLong(-1) == r.userId()) return club;
            }
        }
        throw new ApiError(403, "You are not a member of this club.");
    }

    private static ObjectNode writable(Store store, Request r) {
        return writable(store, store.get("clubs", r.id("club_id"), "Club"), r);
    }

    /** The club, when the user manages it; else a 403. */
    private static ObjectNode writable(Store store, ObjectNode club, Request r) {
        if (!isManager(store, r, club)) throw new ApiError(403, "Only the club's managers can do that.");
        return club;
    }

    /** Published, or scheduled for a time that has come. */
    static boolean published(ObjectNode item) {
        return item.path("is_published").asBoolean() || (item.hasNonNull("publish_at") && item.get("publish_at").asLong() <= Store.now());
    }

    private static ObjectNode newsItem(Store store, Request r, ObjectNode club) {
        ObjectNode item = store.get("club_news", r.id("news_id"), "News");
        if (item.path("club_id").asLong() != club.path("id").asLong()) throw new ApiError(404, "News not found");
        return item;
    }

    /** A news item as the app reads it: its categories and photos in full, its state worked out. */
    private static ObjectNode news(Store store, ObjectNode item) {
        ObjectNode json = item.deepCopy();
        if (published(item) && !item.path("is_published").asBoolean()) {
            json.put("published_at", item.get("publish_at").asLong()).putNull("publish_at");
        }
        json.put("is_published", published(item));
        ArrayNode categories = json.putArray("news_categories");
        for (JsonNode id : item.path("news_category_ids")) {
            ObjectNode category = store.find("news_categories", id.asLong());
            if (category != null) categories.add(category);
        }
        json.remove("news_category_ids");
        return json;
    }

    /**
     * Title, headline, content, categories and photo from the form's parts. No publish time
     * publishes the item now; a publish time schedules it.
     */
    private static void writeNews(Store store, Request r, ObjectNode club, ObjectNode item) {
        String title = part(r, "news[title]");
        if (title == null || title.isBlank()) throw new ApiError(422, "Title can't be blank");
        ArrayNode ids = Store.MAPPER.createArrayNode();
        for (Part part : parts(r)) {
            if (!part.name.equals("news[news_category_ids][]")) continue;
            ObjectNode category = store.find("news_categories", Long.parseLong(part.text().trim()));
            if (category == null || category.path("club_id").asLong() != club.path("id").asLong()) {
                throw new ApiError(422, "Unknown news category " + part.text());
            }
            ids.add(category.path("id").asLong());
        }
        if (ids.isEmpty()) throw new ApiError(422, "Choose at least one category");
        item.put("title", title).put("headline", part(r, "news[headline]")).put("content", part(r, "news[content]"));
        item.set("news_category_ids", ids);
        String publishAt = part(r, "news[publish_at]");
        if (publishAt == null || publishAt.isBlank()) {
            if (!item.path("is_published").asBoolean()) item.put("published_at", Store.now());
            item.put("is_published", true).putNull("publish_at");
        } else {
            item.put("is_published", false).put("publish_at", Long.parseLong(publishAt.trim()));
        }
        item.put("updated_at", Store.now());
        String photo = file(r, "news[photo]");
        if (photo != null) item.putArray("news_photos").addObject().put("photo_file_name", photo);
    }

    private static ObjectNode article(Store store, Request r, ObjectNode club) {
        ObjectNode article = store.get("club_articles", r.id("article_id"), "Section");
        if (article.path("club_id").asLong() != club.path("id").asLong()) throw new ApiError(404, "Section not found");
        return article;
    }

    private static void writeArticle(Request r, ObjectNode article) {
        String title = part(r, "article[title]");
        if (title == null || title.isBlank()) throw new ApiError(422, "Title can't be blank");
        article.put("title", title).put("content", part(r, "article[content]"));
        String photo = file(r, "article[photo]");
        if (photo != null) article.put("photo_url", photo);
    }

    /** The path under which an uploaded file of that part is named, or null when none was sent. */
    private static String file(Request r, String name) {
        for (Part part : parts(r)) {
            if (part.name.equals(name) && part.filename != null && part.data.length > 0) {
                return "/uploads/" + Store.now() + "/" + part.filename;
            }
        }
        return null;
    }

    /** One part of a multipart/form-data body: its name, its file name (null for a field), its bytes. */
    static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart body in order, a name repeated for each value of a list; none for other bodies. */
    static List<Part> parts(Request r) {
        List<Part> parts = new ArrayList<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        String body = new String(r.rawBody, StandardCharsets.ISO_8859_1);
        for (String chunk : body.split("--" + Pattern.quote(type.substring(at + 9).replace("\"", "").trim()))) {
            int split = chunk.indexOf("\r\n\r\n");
            String name = split < 0 ? null : attribute(chunk.substring(0, split), "name");
            if (name == null) continue;
            String content = chunk.substring(split + 4, chunk.endsWith("\r\n") ? chunk.length() - 2 : chunk.length());
            parts.add(new Part(name, attribute(chunk.substring(0, split), "filename"), content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }

    /** The text of the first part of that name, or null. */
    static String part(Request r, String name) {
        for (Part part : parts(r)) {
            if (part.name.equals(name)) return part.text();
        }
        return null;
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
