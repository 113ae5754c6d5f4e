/*
 * Declares Realm get/set accessor pairs for a blog item's stored fields: an id and a parentId,
 * title and body text, createdAt held as a long, a to-one Photo link and a commentsAllowed flag.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.Photo;

public interface RealmBlogItemRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$parentId();
    public void realmSet$parentId(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$body();
    public void realmSet$body(String value);
    public long realmGet$createdAt();
    public void realmSet$createdAt(long value);
    public Photo realmGet$photo();
    public void realmSet$photo(Photo value);
    public boolean realmGet$commentsAllowed();
    public void realmSet$commentsAllowed(boolean value);
}
