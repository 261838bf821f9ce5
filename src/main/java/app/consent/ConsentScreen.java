/*
 * Screens the consent page can open; each id becomes the URL's stage value.
 */
package app.consent;

public enum ConsentScreen {
    GDPRFirstScreen("2"),
    GDPRSecondScreen("3"),
    GDPRVendorsScreen("4"),
    CCPASecondScreen("7");

    private String screenId;

    ConsentScreen(String screenId) {

        this.screenId = screenId;
    }

    public String getId() {
        return this.screenId;
    }
}
