/*
 * Provides the A-spot line of a landing page: a carousel bound to an IASpotModel, shown only when
 * the model is present and never with a header or in full mode. On bind, the carousel receives two
 * click actions that hold the activity weakly. PromoAction tracks and follows a promo's deep link.
 * MostWatchedAction opens a title card for logged-out users and starts channel playback for
 * logged-in ones, first offering to re-enable a channel hidden from the line-up. A failure to save
 * channel visibility is reported in a dialog and tracked.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.carousel.CarouselView;
import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.deeplink.DeepLinkingManager;
import com.ralrevex.orionandroid.deeplink.IBaseDeeplinkNavigatorSupport;
import com.ralrevex.orionandroid.extensions.common.IError;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.aspot.IASpotModel;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.PromotionTrackingBundle;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.viewmodel.aspot.DelayedAction;
import com.ralrevex.orionandroid.viewmodel.aspot.IMostWatchedCardModel;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.lang.ref.WeakReference;

public class ASpotLine extends AbstractLine {

   /**
    * Both values are passed to each action for promotion tracking; the model's id serves as the
    * feed id.
    */
   private final String sectionId;
   private final IASpotModel aspotModel;

   public ASpotLine(FragmentActivity fa, int position, String sectionId, IASpotModel aspotModel) {
      // The line is created with an empty title.
      super(fa, "", position);
      this.sectionId = sectionId;
      this.aspotModel = aspotModel;
   }

   @Override
   public ISwimmingLinePresenter createPresenter() {
      return new ISwimmingLinePresenter() {
         @Override
         public void onBindHolder(RecyclerView.ViewHolder holder, AbstractLine line) {
            CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;

            // New action objects are created on every bind with the current activity from
            // getFragmentActivity. aspotModel is dereferenced here, so binding relies on
            // isCanBePresented having excluded a null model.
            carouselViewHolder.carouselView.setMostWatchedAction(new MostWatchedAction(getFragmentActivity(), sectionId, aspotModel.getId()));
            carouselViewHolder.carouselView.setPromoAction(new PromoAction(getFragmentActivity(), sectionId, aspotModel.getId()));

            carouselViewHolder.carouselView.updateItems(aspotModel);
         }

         @Override
         public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new CarouselViewHolder(LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.adapter_item_aspot_carousel, parent, false));
         }
      };

   }

   @Override
   public String getId() {
      // The class name is the id, so all ASpotLine instances share one id.
      return ASpotLine.class.getSimpleName();
   }

   @Override
   public boolean isCanBePresented() {
      return this.aspotModel != null;
   }

   @Override
   public boolean isCanBePresentedInFullMode() {
      return false;
   }

   @Override
   public boolean isHaveHeader() {
      return false;
   }

   @Override
   public void onShowAllClicked() {
   }

   final class CarouselViewHolder extends RecyclerView.ViewHolder {
      final CarouselView carouselView;

      CarouselViewHolder(View itemView) {
         super(itemView);
         carouselView = itemView.findViewById(R.id.view_carousel);
      }
   }

   /**
    * Actions keep only a weak reference to the activity, so a carousel that outlives its screen
    * does not keep the activity alive. Each execute re-reads the reference and skips its work once
    * the reference is cleared.
    */
   static abstract class ActivityDelayedAction<T> extends DelayedAction<T> {
      final WeakReference<FragmentActivity> activityRef;

      ActivityDelayedAction(FragmentActivity activity) {
         this.activityRef = new WeakReference<>(activity);
      }
   }

   static final class PromoAction extends ActivityDelayedAction {
      private final String sectionId;
      private final String feedId;

      PromoAction(FragmentActivity activity, String sectionId, String feedId) {
         super(activity);
         this.sectionId = sectionId;
         this.feedId = feedId;
      }

      @Override
      public void execute(int position, Object iPromoItemModel) {
         IPromoItemModel aPromoItemModel = (IPromoItemModel) iPromoItemModel;

         FragmentActivity activity = (FragmentActivity) activityRef.get();
         String targetLink = aPromoItemModel.getTargetLink();

         if (!StringUtil.isEmpty(targetLink) && activity != null) {
            if (feedId != null) {
               PromotionTrackingBundle promotionTrackingBundle = PromotionTrackingBundle.builder()
                     .setSectionIdentifier(sectionId)
                     .setFeedId(feedId)
                     .setItemTargetUrl(aPromoItemModel.getTargetLink())
                     .setItemType("most_watched")
                     .setItemPosition(position)
                     .build();
               ILgiTracker.Impl.get().trackPromotionOpen(promotionTrackingBundle);
            }
            // The link is carried as the data URI of an otherwise empty Intent.
            Intent intent = new Intent();
            intent.setData(Uri.parse(targetLink));
            DeepLinkingManager.handleDeepLinking(activity, intent, ((IBaseDeeplinkNavigatorSupport) activity).getDeeplinkNavigator());
         }
      }
   }

   static final class MostWatchedAction extends ActivityDelayedAction {
      private final String feedId;
      private final String sectionId;

      MostWatchedAction(FragmentActivity activity, String sectionId, String feedId) {
         super(activity);
         this.sectionId = sectionId;
         this.feedId = feedId;
      }

      @Override
      public final void execute(final int position, Object iMostWatchedCardModel) {
         IMostWatchedCardModel mostWatched = (IMostWatchedCardModel) iMostWatchedCardModel;
         final FragmentActivity fa = (FragmentActivity) activityRef.get();
         if (fa != null) {
            final String stationId = mostWatched.getStationId();
            final String listingId = mostWatched.getListingIdAsString();
            if (!HorizonConfig.getInstance().isLoggedIn()) {
               TitleCardActivity.start(fa, TitleCardArguments.builder()
                     .setListingId(listingId)
                     .setStationId(stationId)
                     .build());
            } else {
               if (mostWatched.isVisibleChannel()) {
                  trackOpen(stationId, listingId, position);
                  playChannel(fa, stationId);
               } else {
                  final IDialogManager dm = IDialogManager.Impl.get();
                  final ICustomAlertDialog dialog = dm.getCustomAlertDialog(fa);
                  dialog.setTitleText(R.string.CHANNEL_DISABLED_IN_CHANNEL_LINE_UP_TITLE);
                  dialog.setMessage(R.string.CHANNEL_DISABLED_IN_CHANNEL_LINE_UP_BODY);
                  dialog.setPositiveButton(R.string.BUTTON_ENABLE_NOCAPS,
                        new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                              // On enable, the visibility update is requested and playback starts
                              // at once without waiting for the save; a later failure shows up
                              // only through the error handler's dialog.
                              final SettingsSaveErrorHandler errorHandler = new SettingsSaveErrorHandler(dm, fa);

                              IModelEditor.Impl.get().updateChannelVisibility(stationId, errorHandler);
                              trackOpen(stationId, listingId, position);
                              playChannel(fa, stationId);
                           }
                        });
                  dialog.setNegativeButton(R.string.BUTTON_CANCEL, null);
                  dm.showAlertDialog(dialog);
               }
            }
         }
      }

      private static void playChannel(Activity activity, String stationId) {
         PlayerNavigator.startPlayback(activity, PlayerParams.builder()
               .setId(stationId)
               .setType(0)
               .build());
      }

      /**
       * Nothing is tracked without a feed id. Both the visible-channel path and the
       * enable-then-play path call this once per open.
       */
      final void trackOpen(String stationId, String listingId, int position) {
         if (feedId != null) {
            PromotionTrackingBundle bundle = PromotionTrackingBundle.builder()
                  .setSectionIdentifier(sectionId)
                  .setFeedId(feedId)
                  .setStationId(stationId)
                  .setListingId(listingId)
                  .setItemPosition(position)
                  .setItemType("most_watched")
                  .build();
            ILgiTracker.Impl.get().trackPromotionOpen(bundle);
         }
      }

      /**
       * Runs when updating channel visibility fails: it shows a settings-not-saved dialog with an
       * OK button and records a channel-save error.
       */
      static final class SettingsSaveErrorHandler implements IError {
         private final IDialogManager dialogManager;
         private final FragmentActivity activity;

         SettingsSaveErrorHandler(IDialogManager dialogManager, FragmentActivity activity) {
            this.dialogManager = dialogManager;
            this.activity = activity;
         }

         @Override
         public void onError(Throwable ex) {
            final ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(activity);
            dialog.setTitleText(R.string.SETTINGS_NOT_SAVING_HEADER);
            dialog.setMessage(R.string.SETTINGS_NOT_SAVING_BODY);
            dialog.setPositiveButton(R.string.BUTTON_OK, null);
            dialogManager.showAlertDialog(dialog);
            ILgiTracker.Impl.get().trackErrorChannelsSave("Settings");
         }
      }
   }
}
