/*
 * Declares the Retrofit interface to the app server. Each method maps one HTTP verb and URL
 * template to a blocking call whose return type is filled from the answer. A failure arrives as a
 * RetrofitError, which AppSpiceManager.ErrorRequestListener splits into no network or a status
 * plus an ErrorResponse. URLs are joined at compile time from the constants below, so a method's
 * @Path parameters must cover every placeholder in its template.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.google.gson.JsonObject;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.entity.CalendarDataModel;
import com.lannoren.appmakerstorenative.data.entity.Captcha;
import com.lannoren.appmakerstorenative.data.entity.DeliveryLocation;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.LoginUserTokenResponse;
import com.lannoren.appmakerstorenative.data.entity.PromoCarts;
import com.lannoren.appmakerstorenative.data.entity.RequestAccessModel;
import com.lannoren.appmakerstorenative.data.entity.SearchItem;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartEntity;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayAddToCartResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrdersResponse;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayTabsGadgetItems;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayUpdateCartEntity;
import com.lannoren.appmakerstorenative.data.entity.login.LoginModel;
import com.lannoren.appmakerstorenative.data.entity.login.SocialModel;
import com.lannoren.appmakerstorenative.data.entity.program.Participation;
import com.lannoren.appmakerstorenative.data.entity.program.Program;
import com.lannoren.appmakerstorenative.data.network.request.CreateEmailListItemRequest;
import com.lannoren.appmakerstorenative.data.realm.AppPublishData;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoContent;
import com.lannoren.appmakerstorenative.gadgets.booking.BookingDayJson;
import com.lannoren.appmakerstorenative.gadgets.stamp.Stamp;
import com.lannoren.appmakerstorenative.gadgets.twitter.TwitterItemResponse;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

/**
 * The app server's API. Every app path is /native/api/v{version}/apps/{key}/..., as the sign-up and
 * profile update URLs the login screens build. Widget paths take the gadget id; the take-away cart
 * is keyed by api_session_token, the end user by the Authorization token header.
 */
public interface LannorenApi {

    String APP = "/native/api/v{v}/apps/{uid}";
    /**
     * Extends APP with the gadget segment, so every method using it also takes a widgetId path
     * argument. A long such as 42 appears as the text 42 in the URL.
     */
    String WIDGET = APP + "/widgets/{widgetId}";
    /**
     * Expands to /native/api/v{v}/apps/{uid}/widgets/{widgetId}/cart, the base of each cart call
     * near the end.
     */
    String CART = WIDGET + "/cart";
    /**
     * No user id appears in the path, so which end user is meant is settled outside the URL.
     */
    String ME = APP + "/end_users/me";

    @GET(APP + "/content.json")
    AppContent getAppContent(@Path("v") String v, @Path("uid") String uid);

    @GET(APP + "/credentials.json")
    AppCredentials getAppCredentials(@Path("v") String v, @Path("uid") String uid);

    @GET(APP + "/publish_data.json")
    AppPublishData getAppPublishData(@Path("v") String v, @Path("uid") String uid);

    @GET(APP + "/status.json")
    RealmAppStatus getAppStatusRequest(@Path("v") String v, @Path("uid") String uid);

    @GET(WIDGET + ".json")
    RealmGadget getRealmGadget(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId);

    /**
     * Retrofit URL-encodes query into the query string, and a null value leaves the parameter out.
     */
    @GET(APP + "/search.json")
    SearchItem.SearchItemsList getSearchItems(@Path("v") String v, @Path("uid") String uid, @Query("query") String query);

    /**
     * Uses only the version placeholder, because the country list is not scoped to an app.
     */
    @GET("/native/api/v{v}/countries.json")
    DataStore.CountryResponse.CountryResponseList getCountryItems(@Path("v") String v);

    /**
     * Has no version or app placeholder; session_id is its only input and goes in the query
     * string.
     */
    @GET("/native/api/captcha.json")
    Captcha getCaptcha(@Query("session_id") String sessionId);

    @POST(APP + "/access_requests.json")
    ErrorResponse requestAccess(@Path("v") String v, @Path("uid") String uid, @Body RequestAccessModel body);

    /**
     * encode = false lets twitterPath keep its slashes, so a value like a/b.json gives /a/b.json
     * rather than one escaped segment. screen_name is added as a query parameter.
     */
    @GET("/{path}")
    TwitterItemResponse.TwitterItemResponseList getTwitterItemResponseList(@Path(value = "path", encode = false) String twitterPath, @Query("screen_name") String userName);

    // end users

    @POST(APP + "/end_users/login.json")
    LoginUserTokenResponse endUserLogin(@Path("v") String v, @Path("uid") String uid, @Body LoginModel body);

    @GET(ME + ".json")
    DataStore.LoginUser getEndUserProfile(@Path("v") String v, @Path("uid") String uid);

    @FormUrlEncoded
    @POST(APP + "/end_users/password.json")
    ErrorResponse endUserForgotPassword(@Path("v") String v, @Path("uid") String uid, @Field("login") String login);

    @FormUrlEncoded
    @PUT(ME + "/password.json")
    ErrorResponse endUserChangePassword(@Path("v") String v, @Path("uid") String uid, @Field("current_password") String currentPassword, @Field("password") String password);

    /**
     * provider fills the path while the SocialModel body, which has its own provider field, is
     * sent as JSON; the two values are sent independently.
     */
    @POST(ME + "/authentications/{provider}.json")
    SocialModel linkEndUserAuthentication(@Path("v") String v, @Path("uid") String uid, @Path("provider") String provider, @Body SocialModel body);

    /**
     * This DELETE has no body, so only the provider in the path picks the link to remove.
     */
    @DELETE(ME + "/authentications/{provider}.json")
    SocialModel unlinkEndUserAuthentication(@Path("v") String v, @Path("uid") String uid, @Path("provider") String provider);

    @GET(ME + "/delivery_locations.json")
    DeliveryLocation.DeliveryLocationList getDeliveryLocations(@Path("v") String v, @Path("uid") String uid);

    /**
     * Create and update send the location wrapped in DeliveryLocation.Wrapped but read the answer
     * as a bare DeliveryLocation.
     */
    @POST(ME + "/delivery_locations.json")
    DeliveryLocation createDeliveryLocation(@Path("v") String v, @Path("uid") String uid, @Body DeliveryLocation.Wrapped body);

    @PUT(ME + "/delivery_locations/{id}.json")
    DeliveryLocation updateDeliveryLocation(@Path("v") String v, @Path("uid") String uid, @Path("id") long locationId, @Body DeliveryLocation.Wrapped body);

    /**
     * locationId fills {id}, and the answer is parsed as a DeliveryLocation.
     */
    @DELETE(ME + "/delivery_locations/{id}.json")
    DeliveryLocation removeDeliveryLocation(@Path("v") String v, @Path("uid") String uid, @Path("id") long locationId);

    /**
     * period is an optional query filter; passing null leaves it out.
     */
    @GET(ME + "/orders.json")
    TakeAwayOrdersResponse getOrderHistory(@Path("v") String v, @Path("uid") String uid, @Query("period") String period);

    // gadgets

    /** The body is BookingFormEditorFragment.BookingCreateJson; Gson writes it by its own class. */
    @POST(WIDGET + "/bookings.json")
    Void createBooking(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedGadgetId, @Body Object body);

    /**
     * year, month and day are primitive ints, so all three are always sent and none can be left
     * out.
     */
    @GET(WIDGET + "/bookings.json")
    BookingDayJson getBooking(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedGadgetId,
                              @Query("year") int year, @Query("month") int month, @Query("day") int day);

    @FormUrlEncoded
    @POST(WIDGET + "/email_list_items.json")
    CreateEmailListItemRequest createEmailListItem(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long gadgetId, @Field("email") String email);

    /**
     * start_at and end_at are plain strings, so their format is whatever the caller writes.
     */
    @GET(WIDGET + "/calendar_data.json")
    CalendarDataModel.CalendarDataList calendarListData(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedWidgetId,
                                                        @Query("start_at") String startAt, @Query("end_at") String endAt);

    @POST(WIDGET + "/calendar_data.json")
    CalendarDataModel.CalendarData calendarCreateData(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedWidgetId, @Body CalendarDataModel body);

    /**
     * The entry id is a String here and in calendarRemoveData but a long in calendarGetData. In
     * every case it ends up as text in the same {id} segment.
     */
    @PUT(WIDGET + "/calendar_data/{id}.json")
    CalendarDataModel.CalendarData calendarEditData(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedWidgetId, @Body CalendarDataModel body, @Path("id") String id);

    @GET(WIDGET + "/calendar_data/{id}.json")
    CalendarDataModel.CalendarData calendarGetData(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedWidgetId, @Path("id") long calendarDataId);

    @DELETE(WIDGET + "/calendar_data/{id}.json")
    Void calendarRemoveData(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedWidgetId, @Path("id") String id);

    @GET(WIDGET + "/participations/{id}.json")
    Participation getProgramParticipation(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long programGadgetId, @Path("id") long participationId);

    /**
     * participation_id is a boxed Long, so null leaves it out of the URL. programId in the path is
     * always required.
     */
    @GET(WIDGET + "/programs/{id}.json")
    Program getProgramDetails(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long programGadgetId, @Path("id") long programId,
                              @Query("participation_id") Long participationId);

    @GET(WIDGET + "/stamps.json")
    Stamp getStampItemsByToken(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedWidgetId);

    @GET(WIDGET + "/stamps.json")
    Stamp getStampItemsBySessionId(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedWidgetId, @Query("session_id") String sessionId);

    /**
     * The body is a TypedInput, written as raw bytes with its own mime type rather than by Gson.
     * session_id still goes in the query string of this POST. clearStamp takes the same arguments.
     */
    @POST(WIDGET + "/stamps/{id}/issuances.json")
    Stamp.StampCreate createStamp(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedWidgetId, @Path("id") long widgetContentId,
                                  @Query("session_id") String sessionId, @Body TypedInput body);

    @POST(WIDGET + "/stamps/{id}/clear.json")
    Stamp.StampCreate clearStamp(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long addedWidgetId, @Path("id") long widgetContentId,
                                 @Query("session_id") String sessionId, @Body TypedInput body);

    @GET(WIDGET + "/promo.json")
    RealmPromoContent getPromoContent(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId);

    /**
     * The promo cart is looked up by api_session_token in the query string.
     */
    @GET(WIDGET + "/promo/carts.json")
    PromoCarts promoShowCartItems(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Query("api_session_token") String apiSessionToken);

    // take-away catalogue

    @GET(WIDGET + "/tabs.json")
    TakeAwayTabsGadgetItems getTakeAwayTabsItems(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId);

    /**
     * categoryId is boxed, and it and the three strings may be null, which drops them from the
     * query. page and per_page are ints and always sent. Example: page 2 with itemsCount 20 adds
     * page=2&per_page=20.
     */
    @GET(WIDGET + "/items.json")
    DataStore.TakeAwayGadgetItem.TakeAwayGadgetItemWrapper getTakeAwayGadgetItems(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId,
                                                                                  @Query("category_id") Long categoryId, @Query("page") int page, @Query("per_page") int itemsCount,
                                                                                  @Query("query") String searchQuery, @Query("search_scope") String searchScope,
                                                                                  @Query("element_type") String elementType);

    @GET(WIDGET + "/items/{id}.json")
    DataStore.TakeAwayGadgetItem getTakeAwayGadgetItem(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Path("id") long itemId);

    /**
     * sequenceType becomes the last path segment before .json, so its text is URL-encoded into the
     * URL itself.
     */
    @GET(WIDGET + "/items/{id}/{sequence}.json")
    DataStore.TakeAwayGadgetItem getTakeAwayNextItem(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Path("id") long itemId,
                                                     @Path("sequence") String sequenceType);

    /**
     * Follows the same sequence pattern keyed by category id, and the answer is one
     * TakeAwayGadgetItem.
     */
    @GET(WIDGET + "/categories/{id}/{sequence}.json")
    DataStore.TakeAwayGadgetItem getTakeAwayNextCategoryItems(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Path("id") long categoryId,
                                                              @Path("sequence") String sequenceType);

    // take-away cart and orders

    @GET(CART + ".json")
    TakeAwayOrder takeAwayShowCartItems(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Query("api_session_token") String apiSessionToken);

    /**
     * Unlike the other cart calls, this takes no api_session_token argument; beyond the path it
     * sends only the body.
     */
    @PUT(CART + ".json")
    TakeAwayOrder takeAwayUpdateCartItems(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Body TakeAwayUpdateCartEntity body);

    /**
     * Adds items through a JSON TakeAwayAddToCartEntity body, and the answer gives the counts as
     * TakeAwayAddToCartResponse.
     */
    @POST(CART + "/items.json")
    TakeAwayAddToCartResponse takeAwayAddToCart(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Body TakeAwayAddToCartEntity body);

    /**
     * Shares its URL with takeAwayRemoveFromCartFast: POST with a body adds the product, DELETE
     * removes it.
     */
    @POST(CART + "/quick/{productId}.json")
    TakeAwayAddToCartResponse takeAwayAddToCartFast(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Path("productId") long productId,
                                                    @Body TakeAwayAddToCartEntity body);

    /**
     * This DELETE sends no body, so the session token goes in the query string.
     */
    @DELETE(CART + "/quick/{productId}.json")
    TakeAwayAddToCartResponse takeAwayRemoveFromCartFast(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Path("productId") long productId,
                                                         @Query("api_session_token") String apiSessionToken);

    /**
     * Returns the raw Response, so no converter is applied. itemTypePath becomes its own encoded
     * path segment before the item id.
     */
    @DELETE(CART + "/{itemType}/{id}.json")
    Response takeAwayRemoveItemFromCart(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Path("itemType") String itemTypePath,
                                        @Path("id") long itemId, @Query("api_session_token") String apiSessionToken);

    /**
     * Each argument after widgetId is a form field, with the coordinates passed as strings; a null
     * field is left out of the form.
     */
    @FormUrlEncoded
    @POST(CART + "/process.json")
    Response takeAwayProcessOrder(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Field("payment") String payment,
                                  @Field("api_session_token") String apiSessionToken, @Field("street") String street, @Field("city") String city,
                                  @Field("country") String country, @Field("latitude") String latitude, @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST(CART + "/paypal.json")
    Response takeAwayConfirmPaypalOrder(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Field("paypal_payment") String paypalPayment,
                                        @Field("api_session_token") String apiSessionToken);

    @FormUrlEncoded
    @POST(CART + "/stripe.json")
    Response takeAwayStripePurchase(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Field("stripe_token") String stripeToken,
                                    @Field("api_session_token") String apiSessionToken);

    @FormUrlEncoded
    @POST(CART + "/points.json")
    Response takeAwayPointsPurchase(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Field("api_session_token") String apiSessionToken);

    @FormUrlEncoded
    @POST(CART + "/invoice.json")
    Response takeAwayRequestInvoice(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Field("api_session_token") String apiSessionToken);

    /**
     * orderId sits under orders, outside the cart path, and the JsonObject body is written as
     * given.
     */
    @POST(WIDGET + "/orders/{id}/reorder.json")
    TakeAwayOrder takeAwayReorder(@Path("v") String v, @Path("uid") String uid, @Path("widgetId") long widgetId, @Path("id") long orderId, @Body JsonObject body);
}
