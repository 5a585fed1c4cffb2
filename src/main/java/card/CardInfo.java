/*
 * Immutable display record of a card scheme: name and icon are read through getters, url directly
 * as a public final field, and all three are fixed by the constructor.
 */
package card;

/**
 * Display data of a card scheme: name, icon drawable (0 = none) and web site (may be null).
 */
public final class CardInfo {
    private final String name;
    private final int iconId;
    public final String url;

    public CardInfo(String name, int iconId, String url) {
        this.name = name;
        this.iconId = iconId;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
