/*
 * Maps an RSS document onto objects for Simple XML: rss holds one channel, and the channel holds
 * item elements directly, each read into a NewsItem. NewsItem also declares the news_items table
 * and its columns for annotatedsql, and toValues turns a parsed item into a row for it. Thumbnail
 * keeps the attributes of thumbnail entries as strings and converts width and height when asked.
 * With strict set to false, unknown elements and attributes are skipped rather than failing the
 * parse.
 */
package com.lannoren.appmakerstorenative.gadgets.news;

import android.content.ContentValues;
import android.text.TextUtils;

import com.annotatedsql.annotation.provider.URI;
import com.annotatedsql.annotation.sql.Column;
import com.annotatedsql.annotation.sql.PrimaryKey;
import com.annotatedsql.annotation.sql.Table;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "rss", strict = false)
public class NewsItemRequest {

    /**
     * With no required flag, Simple XML treats channel as mandatory, so a document without it
     * fails to parse.
     */
    @Element(name = "channel")
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    @Root(name = "channel", strict = false)
    public static class Channel{
        /**
         * Inline means item elements sit straight inside channel, with no wrapping list element.
         */
        @ElementList(inline = true)
        private List<NewsItem> newsItemList;

        public List<NewsItem> getItemList() {
            return newsItemList;
        }
    }

    @Root(name = "item", strict = false)
    @Table("news_items")
    public static class NewsItem {
        
        /**
         * Path plus Text reads the text of the child element named here. With required=false, an
         * absent element leaves the field null. The same pattern holds for every text field below.
         */
        @Path("title")
        @Text(required = false)
        private String title;
        
        @Path("link")
        @Text(required = false)
        private String link;
        
        @Path("description")
        @Text(required = false)
        private String description;
        
        @Path("pubDate")
        @Text(required = false)
        private String pubDate;

        @Path("urlImage")
        @Text(required = false)
        private String urlImage;
        
        /**
         * Thumbnails are parsed but toValues does not store them, so they are lost once items go
         * to the database.
         */
        @ElementList(entry = "thumbnail", inline = true, required = false)
        private List<Thumbnail> listThumbnail;
        
        @Path("content")
        @Text(required = false)
        private String content;

        @Path("author")
        @Text(required = false)
        private String author;


        /**
         * Builds one row keyed by the column constants below, with gadgetId tying the row to its
         * news gadget. ID is never put, and null fields go in as null values.
         */
        public ContentValues toValues(long gadgetId) {
            ContentValues result = new ContentValues();
            result.put(GADGET_ID, gadgetId);
            result.put(TITLE, title);
            result.put(LINK, link);
            result.put(DESCRIPTION, description);
            result.put(PUB_DATE, pubDate);
            result.put(AUTHOR, author);
            result.put(URL_IMAGE, urlImage);
            result.put(CONTENT, content);
            return result;
        }
        
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPubDate() {
            return pubDate;
        }

        public void setPubDate(String pubDate) {
            this.pubDate = pubDate;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getUrlImage() {
            return urlImage;
        }

        public void setUrlImage(String urlImage) {
            this.urlImage = urlImage;
        }
        
        public String getContent() {
            return content;
        }
        
        public void setContent(String content) {
            this.content = content;
        }

        public List<Thumbnail> getListThumbnail() {
            return listThumbnail;
        }

        public void setListThumbnail(List<Thumbnail> listThumbnail) {
            this.listThumbnail = listThumbnail;
        }

        /**
         * TABLE_NAME repeats the same string, and the list fragment builds its provider URIs from
         * TABLE_NAME.
         */
        @URI
        public static final String CONTENT_URI = "news_items";
        public static final String TABLE_NAME = "news_items";

        /**
         * These column names must match the keys put in toValues and the names
         * NewsListItemFragment reads back from the cursor.
         */
        @PrimaryKey
        @Column(type = Column.Type.INTEGER)
        public static final String ID = "_id";

        @Column(type = Column.Type.INTEGER)
        public static final String GADGET_ID = "gadget_id";

        @Column(type = Column.Type.TEXT)
        public static final String TITLE = "title";

        @Column(type = Column.Type.TEXT)
        public static final String LINK = "link";

        @Column(type = Column.Type.TEXT)
        public static final String DESCRIPTION = "description";

        @Column(type = Column.Type.TEXT)
        public static final String PUB_DATE = "pub_date";

        @Column(type = Column.Type.TEXT)
        public static final String AUTHOR = "author";

        @Column(type = Column.Type.TEXT)
        public static final String URL_IMAGE = "url_image";

        @Column(type = Column.Type.TEXT)
        public static final String CONTENT = "content";
    }
    
    /**
     * Width and height are kept as raw strings, so a value like "auto" does not break the parse
     * and only turns into 0 when read.
     */
    public static class Thumbnail {
        
        @Attribute(name="url", required = false)
        private String url;
        @Attribute(name="width", required = false)
        private String width;
        @Attribute(name="height", required = false)
        private String height;

        public int getWidth() {
            return getIntFromString(width);
        }

        public int getHeight() {
            return getIntFromString(height);
        }
        
        /**
         * Returns 0 for null, empty or non-numeric input. For example, "640" gives 640, while
         * "640px" and "" give 0. Callers cannot tell a missing size from an explicit "0".
         */
        private int getIntFromString(String number) {
            int value = 0;
            try{
                if (!TextUtils.isEmpty(number)){
                    value = Integer.parseInt(number);
                }
            } catch (NumberFormatException e){
                //ignore
            }
            return value;
        }

        public String getUrl() {
            return url;
        }
    }
}
