package com.lannoren.appmakerstorenative.gadgets.photo;

/**
 * One photo of the gadget: its title, description and original image URL.
 */
class PhotoItem {

    private String mTitle;
    private String mDescription;
    private String mUrlImage;

    /**
     * Values are kept as given; a null title or description shows as empty text in the pager.
     */
    public PhotoItem(String title, String description, String urlImage) {
        mTitle = title;
        mDescription = description;
        mUrlImage = urlImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getUrlImage() {
        return mUrlImage;
    }
}
