/*
 * Plain Jackson data holder for a club's about-us content: article text, club name, an image URL,
 * two colors and the sport. Each value is bound to a snake_case JSON key and exposed through a
 * getter and setter, with no logic of its own.
 */
package net.quaralio.android.app.models.club;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.quaralio.android.app.models.BaseModel;

public class AboutUs extends BaseModel {
    @JsonProperty("article_content")
    private String articleContent;

    @JsonProperty("club_name")
    private String clubName;

    @JsonProperty("image_url")
    private String imageUrl;

    @JsonProperty("primary_color")
    private String primaryColor;

    @JsonProperty("secondary_color")
    private String secondaryColor;

    @JsonProperty("sport")
    private String sport;

    public String getArticleContent() {
        return articleContent;
    }

    public String getClubName() {
        return clubName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getSport() {
        return sport;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

}
