/*
 * Declares the REST endpoints as Retrofit calls, which ApiClient turns into a working service.
 * Each method returns a Call that the caller executes or enqueues, and the Gson set up in
 * ApiClient converts the responses. The paths are relative to the base URL, and each @Path value
 * replaces its {id} placeholder. @Body objects are sent as JSON, and @Field values go into a
 * form-encoded body.
 */
package com.belbelia.android.api;

import com.belbelia.android.model.realm.v2.Conversation;
import com.belbelia.android.model.realm.v2.Document;
import com.belbelia.android.model.realm.v2.Message;
import com.belbelia.android.model.realm.v2.Person;
import com.belbelia.android.model.realm.v2.Picture;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.Promoter;
import com.belbelia.android.model.realm.v2.Publication;
import com.belbelia.android.model.realm.v2.Service;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.model.retrofit.v1.PushResponse;
import com.belbelia.android.model.retrofit.v2.ResponseLogUser;
import com.belbelia.android.model.retrofit.v2.ServerConversation;
import com.belbelia.android.model.retrofit.v2.ServerDocument;
import com.belbelia.android.model.retrofit.v2.ServerMessage;
import com.belbelia.android.model.retrofit.v2.ServerPush;
import com.belbelia.android.model.retrofit.v2.ServerUser;
import com.belbelia.android.model.retrofit.v2.ServerUserEmail;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The REST API, relative to the api_base_url setting. Every call but preAuth, userLogin and
 * userForgotPassword needs the session token (ApiClient.getService with true).
 */
public interface ApiService {

    /** The promoters of the user with these credentials. */
    @FormUrlEncoded
    @POST("auth/preauth")
    Call<List<Promoter>> preAuth(@Field("email") String email, @Field("password") String password);

    /** The session token for these credentials; 401 when they are wrong. */
    @FormUrlEncoded
    @POST("auth/login")
    Call<ResponseLogUser> userLogin(@Field("email") String email, @Field("password") String password);

    /** Asks for a password reset mail; 404 for an unknown email. */
    @FormUrlEncoded
    @POST("auth/password-reset")
    Call<Void> userForgotPassword(@Field("email") String email);

    @GET("users/me")
    Call<User> getCurrentUser();

    /**
     * The id fills {id}: updateUser(7, user) sends PUT users/7 with user as its JSON body, and the
     * User from the reply is returned.
     */
    @PUT("users/{id}")
    Call<User> updateUser(@Path("id") int userId, @Body ServerUser user);

    @PUT("users/{id}/email")
    Call<User> updateUserEmail(@Path("id") int userId, @Body ServerUserEmail userEmail);

    /** The persons of the user's promoters. */
    @GET("users")
    Call<List<Person>> getUsers();

    /**
     * The body uses the v2 ServerPush model, while the reply is read into the v1 PushResponse.
     */
    @POST("push")
    Call<PushResponse> pushRegister(@Body ServerPush push);

    @GET("projects")
    Call<List<Project>> getProjects();

    /**
     * getReferents(12) becomes GET projects/12/referents. The other project calls follow the same
     * pattern, each with its own last segment and element type.
     */
    @GET("projects/{id}/referents")
    Call<List<Person>> getReferents(@Path("id") int projectId);

    @GET("projects/{id}/events")
    Call<List<Publication>> getTimeline(@Path("id") int projectId);

    @GET("projects/{id}/pictures")
    Call<List<Picture>> getPictures(@Path("id") int projectId);

    @GET("projects/{id}/documents")
    Call<List<Document>> getDocuments(@Path("id") int projectId);

    @GET("projects/{id}/services")
    Call<List<Service>> getServices(@Path("id") int projectId);

    @GET("conversations")
    Call<List<Conversation>> getConversations();

    @POST("conversations")
    Call<Conversation> createConversation(@Body ServerConversation conversation);

    @GET("conversations/{id}/messages")
    Call<List<Message>> getMessages(@Path("id") int conversationId);

    @POST("messages")
    Call<Message> createMessage(@Body ServerMessage message);

    /**
     * The message id goes into the path, and the ServerMessage fields go in the JSON body.
     */
    @PUT("messages/{id}")
    Call<Message> updateMessage(@Path("id") int messageId, @Body ServerMessage message);

    /** Uploads a document; its file is then served at its fileWebPath. */
    @POST("documents")
    Call<Document> createProjectDocument(@Body ServerDocument document);
}
