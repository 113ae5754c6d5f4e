/*
 * Simple XML mapping of an RSS document: rss holds a required channel, the channel holds its item
 * elements, and each item yields title and pubDate text plus two optional elements read into
 * Content by their url and type attributes. With strict off, unknown elements and attributes are
 * skipped. url and type on an item carry no annotation, so parsing leaves them null and only the
 * setters fill them.
 */
package com.lannoren.appmakerstorenative.gadgets.podcasts;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.List;

/**
 * A podcast feed (RSS) as the podcasts proxy returns it: its episodes, each with its media
 * (media:content, else enclosure).
 */
@Root(name = "rss", strict = false)
public class PodcastsItemRequest {

    /**
     * Required by default, so a document without a channel fails to deserialize.
     */
    @Element(name = "channel")
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    @Root(name = "channel", strict = false)
    public static class Channel {
        /**
         * Inline list of sibling item elements; with required false, a channel without items
         * leaves the list null rather than empty.
         */
        @ElementList(entry = "item", inline = true, required = false)
        private List<PodcastsItem> podcastsItems;

        public List<PodcastsItem> getPodcastsItems() {
            return podcastsItems;
        }
    }

    @Root(name = "item", strict = false)
    public static class PodcastsItem {
        @Path("title")
        @Text(required = false)
        private String title;

        /** RSS pubDate, e.g. "Tue, 5 Mar 2024 10:00:00 GMT". */
        @Path("pubDate")
        @Text(required = false)
        private String date;

        /**
         * Both are optional and null when absent; Content keeps only their url and type
         * attributes.
         */
        @Element(name = "content", required = false)
        private Content content;

        @Element(name = "enclosure", required = false)
        private Content enclosure;

        private String url;
        private String type;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public Content getContent() {
            return content;
        }

        public Content getEnclosure() {
            return enclosure;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class Content {
        @Attribute(name = "url", required = false)
        private String url;
        @Attribute(name = "type", required = false)
        private String type;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }
}
