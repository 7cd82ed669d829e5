/*
 * Each public method wraps its work in a BaseExecutable and returns the ICall that ICallBuilder
 * builds from it, so the work happens in execute() and not when the method is called. getPageModel
 * filters the page's layouts by permission into LayoutModel values. getLanesModel takes one of
 * those layout models and walks its feeds, building a LaneModel for each feed type it knows and
 * loading each lane's content with synchronous execute() calls. updateWebSession reads the stored
 * credentials, requests a session and writes the new refresh token back. The lookups, the sign-in
 * and the session manager share the context given to the constructor.
 */
package com.ralrevex.orionandroid.viewmodel.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.componentprovider.cq.IConfigViewModelFactory;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq.Feed;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.M4WFeed;
import com.ralrevex.orionandroid.model.cq.Native;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.model.cq.Params;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.model.layout.ILaneModel;
import com.ralrevex.orionandroid.model.layout.ILanesModel;
import com.ralrevex.orionandroid.model.layout.ILayoutModel;
import com.ralrevex.orionandroid.model.layout.INativeModel;
import com.ralrevex.orionandroid.model.layout.IPageModel;
import com.ralrevex.orionandroid.model.m4w.IBoWLineModel;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.network.login.credentials.AuthCredential;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.network.session.SessionManager;
import com.ralrevex.orionandroid.viewmodel.feeds.FeedExecutable;
import com.ralrevex.orionandroid.viewmodel.feeds.IFeedModelParams;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQFactory;
import com.ralrevex.orionandroid.viewmodel.m4w.BoWExecutable;
import com.ralrevex.orionandroid.viewmodel.m4w.M4WAuthManager;
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The models of the configured (CQ) screens: a page with the layouts that the permissions allow,
 * and a layout's lanes, one for each of its feeds of the back office's media groups
 * ("oesp_mediagroup", the feed's id naming the media group feed), of the web feed and of the app's
 * own (native) feeds that the permissions allow, in the layout's order; the session loaded again.
 */
public final class ConfigViewModelFactory implements IConfigViewModelFactory {

    /**
     * These feed type strings are compared with Feed.getType(); a feed whose type matches none of
     * the three constants is skipped and gets no lane.
     */
    static final String MEDIA_GROUP_FEED = "oesp_mediagroup";
    /** A lane that the app fills itself ("native"): the feed's id names one of the configuration's native feeds. */
    static final String NATIVE_FEED = "native";
    /** A web feed lane ("m4w"): the feed's id names one of the configuration's web feeds. */
    static final String WEB_FEED = "m4w";
    /**
     * The number of items asked for in each media group lane, starting at offset 0 (see
     * MediaGroupFeedParams).
     */
    private static final int LANE_ITEMS_COUNT = 20;

    /**
     * Used for the CQ configuration lookup, the web feed sign-in and the SessionManager; it is
     * held for the factory's lifetime.
     */
    private final Context context;

    public ConfigViewModelFactory(Context context) {
        this.context = context;
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    public ICall<IPageModel> getPageModel(final IPermissionManager permissionManager, final Page page) {
        return ICallBuilder.Impl.newInstance(new BaseExecutable<IPageModel>() {
            @Override
            public IPageModel execute() {
                final List<ILayoutModel> layoutModels = new ArrayList<>();
                // A page without layouts still yields a model, with an empty layout list.
                if (page.getLayouts() != null) {
                    for (Layout layout : page.getLayouts()) {
                        // Layouts that the permission manager rejects are left out, so the list
                        // can be shorter than the page's layouts; the others keep their page
                        // order.
                        if (permissionManager.checkPermissions(layout)) {
                            // The layout's id, name and type and the page's id fill the builder's
                            // required properties; aSpot is not set here.
                            layoutModels.add(LayoutModel.builder().setId(layout.getId()).setTitle(layout.getName())
                                    .setLayout(layout).setType(layout.getLayoutType()).setPageId(page.getId()).build());
                        }
                    }
                }
                return new IPageModel() {
                    @Override
                    public String getName() {
                        return page.getId();
                    }

                    @Override
                    public String getTitle() {
                        return page.getName();
                    }

                    @Override
                    public List<ILayoutModel> getLayoutModels() {
                        // Every call wraps the same list, so the caller cannot change it, and the
                        // factory adds nothing more to it after execute returns.
                        return Collections.unmodifiableList(layoutModels);
                    }
                };
            }
        }).build();
    }

    @Override
    public ICall<ILanesModel> getLanesModel(final IPermissionManager permissionManager, final ILayoutModel layoutModel) {
        return ICallBuilder.Impl.newInstance(new BaseExecutable<ILanesModel>() {
            @Override
            public ILanesModel execute() throws Exception {
                final List<ILaneModel> lanes = new ArrayList<>();
                // A layout model without a Layout, or a Layout without feeds, gives an empty lanes
                // model.
                List<Feed> feeds = layoutModel.getLayout() == null ? null : layoutModel.getLayout().getFeeds();
                if (feeds != null) {
                    // The loop index is the feed's position in the layout and becomes each lane's
                    // order position, so skipped feeds leave gaps: the feeds media group, unknown
                    // type, web give lanes at 0 and 2.
                    for (int position = 0; position < feeds.size(); position++) {
                        Feed feed = feeds.get(position);
                        if (MEDIA_GROUP_FEED.equals(feed.getType())) {
                            // Loads the media group feed right here, inside this executable, with
                            // the params below, asking for 20 items from offset 0 of the feed with
                            // this id.
                            IFeedModel feedModel = new FeedExecutable(new MediaGroupFeedParams(feed, position)).execute();
                            lanes.add(LaneModel.builder().setType(feed.getType()).setTitle(feed.getName())
                                    .setOespMediagroup(feedModel).setOrderPosition(position).build());
                        } else if (NATIVE_FEED.equals(feed.getType())) {
                            // Looks up the native feed with this id in the CQ configuration from
                            // getCQSync(); a missing feed, or one the permissions reject, gives a
                            // null model and no lane.
                            Native nativeFeed = CQUtil.findSpecificFeed(CQFactory.Impl.get(context).getCQSync().getJcrContent().getFeeds().getNative(), feed.getId());
                            INativeModel nativeModel = nativeFeed == null || !permissionManager.checkPermissions(nativeFeed) ? null
                                    : NativeModel.load(nativeFeed, feed.getName(), position, layoutModel);
                            // NativeModel.load also returns null for types it does not show and
                            // for empty results, so this one check covers all of those cases.
                            if (nativeModel != null) {
                                lanes.add(LaneModel.builder().setType(feed.getType()).setTitle(feed.getName())
                                        .setNativeModel(nativeModel).setOrderPosition(position).build());
                            }
                        } else if (WEB_FEED.equals(feed.getType())) {
                            // the web feed signs in with the app settings' secret, once
                            M4WAuthManager.INSTANCE.authenticate(context, HorizonConfig.getInstance().getM4WToken(),
                                    new Handler(Looper.getMainLooper()), signedIn -> { });
                            // The same lookup among the configuration's web feeds; a missing web
                            // feed gives no lane.
                            M4WFeed webFeed = CQUtil.findSpecificFeed(CQFactory.Impl.get(context).getCQSync().getJcrContent().getFeeds().getM4W(), feed.getId());
                            // The web lane is loaded synchronously for this feed and position; a
                            // null result gives no lane.
                            IBoWLineModel bowLane = webFeed == null ? null : new BoWExecutable<IBoWLineModel>(webFeed, position).execute();
                            if (bowLane != null) {
                                lanes.add(LaneModel.builder().setType(feed.getType()).setTitle(feed.getName())
                                        .setBOWLaneModel(bowLane).setOrderPosition(position).build());
                            }
                        }
                    }
                }
                return new ILanesModel() {
                    @Override
                    public List<ILaneModel> getLaneModels() {
                        // Returns the list that the loop filled, in feed order.
                        return lanes;
                    }
                };
            }
        }).build();
    }

    @Override
    public ICall<WebSession> updateWebSession() {
        return ICallBuilder.Impl.newInstance(new BaseExecutable<WebSession>() {
            @Override
            public WebSession execute() throws Exception {
                // a signed-in user's session is asked for as the data source's session recovery asks
                // (its stored refresh token, else its password); an anonymous one by the plain session call
                Credentials credentials = ICredentialManager.Impl.get().getCredentials();
                // This one read of the credentials decides three things: whether a JSON body is
                // sent, which session URI is used and whether the returned tokens are stored.
                boolean anonymous = credentials.isAnon();
                String refreshToken = credentials.getRefreshToken();
                // The body serializes the username, password and refresh token into an
                // AuthCredential; an anonymous request sends null.
                String body = anonymous ? null
                        : new Gson().toJson(new AuthCredential(credentials.getUsername(), credentials.getPassword(), refreshToken));
                // Anonymous users, and signed-in users with a refresh token, call getSessionURI();
                // a signed-in user with an empty refresh token calls getSessionURIWithToken().
                WebSession session = new SessionManager(context).getSessionWithCorrectBackOfficeSync(
                        anonymous || StringUtil.isNotEmpty(refreshToken) ? Api.User.getSessionURI() : Api.User.getSessionURIWithToken(),
                        body, anonymous, null).getWebSession();
                // Only a signed-in user's account gets the session's refresh token and its expiry;
                // a null session changes nothing and is returned as null.
                if (!anonymous && session != null) {
                    ICredentialManager.Impl.get().updateAccount(context, session.getRefreshToken(), session.getRefreshTokenExpiry());
                }
                return session;
            }
        }).build();
    }

    @Override
    public ICall<Integer> getGeosegmentsCountryCheck() {
        return ICallBuilder.Impl.newInstance(new BaseExecutable<Integer>() {
            @Override
            public Integer execute() {
                throw new UnsupportedOperationException("the geosegment check is not joined yet");
            }
        }).build();
    }

    /**
     * A media group feed of a layout: its first items, sorted as the back office gives them.
     */
    private static final class MediaGroupFeedParams implements IFeedModelParams {
        private final Feed feed;
        private final int orderPosition;

        /**
         * Adapts a layout's feed to the parameters that FeedExecutable reads: the id and title
         * from the feed, the lane's position, offset 0 and LANE_ITEMS_COUNT items.
         */
        MediaGroupFeedParams(Feed feed, int orderPosition) {
            this.feed = feed;
            this.orderPosition = orderPosition;
        }

        @Override
        public String getId() {
            return feed.getId();
        }

        @Override
        public String getTitle() {
            return feed.getName();
        }

        @Override
        public int getOrderPosition() {
            return orderPosition;
        }

        @Override
        public int getItemsOffset() {
            return 0;
        }

        @Override
        public int getItemsCount() {
            return LANE_ITEMS_COUNT;
        }

        @Override
        public boolean getParentProviderIdUsage() {
            // Fixed answers: no parent provider id, an expandable lane, no extra params, no
            // additional feed type, no URL mark, and data that counts as not yet loaded.
            return false;
        }

        @Override
        public boolean getIsExpandable() {
            return true;
        }

        /**
         * None: the items come in the back office's order.
         */
        @Override
        public String getDefaultSorting() {
            return "";
        }

        @Nullable
        @Override
        public Params getParams() {
            return null;
        }

        @Override
        public FeedExecutable.AdditionalFeedType getAdditionalFeedType() {
            return FeedExecutable.AdditionalFeedType.EMPTY;
        }

        @Nullable
        @Override
        public String getUrlSqlMark() {
            return null;
        }

        @Override
        public boolean getIsDataLoaded() {
            return false;
        }
    }
}
