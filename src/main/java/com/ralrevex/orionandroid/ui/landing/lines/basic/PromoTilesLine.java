/*
 * Turns clicks on promotional tiles into navigation and tracking. Link and editorial items go
 * through the deep-link manager, and grid items open an editorial grid fragment over the current
 * content. Each path that navigates first reports a promotion-open event tagged with this line's
 * id. The line has no header and no show-all action, and the id given at construction is both what
 * getId returns and what enables tracking.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.dbentities.promoitem.PromoItem;
import com.ralrevex.orionandroid.deeplink.DeepLinkingManager;
import com.ralrevex.orionandroid.deeplink.IBaseDeeplinkNavigatorSupport;
import com.ralrevex.orionandroid.extensions.FragmentTransactionExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.PromotionTrackingBundle;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.editorialGrid.EditorialGridFragment;

import java.util.Collection;

/* package */ abstract class PromoTilesLine<T extends RecyclerView.ViewHolder> extends AbstractTilesLine<T, IPromoItemModel> {
    /**
     * Id supplied by the creator; it is returned by getId and sent as the feed id in tracking.
     * When it is empty or null, no tracking event is sent.
     */
    private final String lineId;

    /* package */ PromoTilesLine(FragmentActivity fragmentActivity, String title, int position, Collection<IPromoItemModel> items, String id) {
        super(fragmentActivity, title, position, items);
        lineId = id;
    }

    @Override
    public void onShowAllClicked() {
        //there are no show all button for promotional line
    }

    /**
     * Nothing happens for a null item, or when the hosting activity does not implement
     * IBaseDeeplinkNavigatorSupport. That check applies to grid items too, even though they do not
     * use the navigator. Item types other than link, editorial and grid are ignored.
     */
    @Override
    protected void onItemClicked(int position, IPromoItemModel item) {
        if (item == null) {
            return;
        }
        if (!(getFragmentActivity() instanceof IBaseDeeplinkNavigatorSupport)) {
            return;
        }
        // The constant type is on the left of equals, so an item with a null type falls through to
        // no action instead of throwing.
        if (PromoItem.SupportedAssetType.LINK.getType().equals(item.getType())
                || PromoItem.SupportedAssetType.EDITORIAL.getType().equals(item.getType())) {

            // A link or editorial item with an empty target link does nothing and is not tracked.
            if (!StringUtil.isEmpty(item.getTargetLink())) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(item.getTargetLink()));

                // Tracking is recorded before the hand-off to the deep-link manager.
                trackPromoAction(item, position);

                DeepLinkingManager.handleDeepLinking(getContext(), intent, ((IBaseDeeplinkNavigatorSupport) getFragmentActivity()).getDeeplinkNavigator());
            }
        } else if (PromoItem.SupportedAssetType.GRID.getType().equals(item.getType())) {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // The fragment now in R.id.content is hidden rather than replaced, so popping the back
            // stack entry added below shows it again.
            Fragment current = manager.findFragmentById(R.id.content);

            if (current != null) {
                transaction.hide(current);
            }

            trackPromoAction(item, position);

            Fragment editorialGridFragment = EditorialGridFragment.newInstance(item.getFeedId());
            // Custom animations are set before add because FragmentTransaction applies them only
            // to operations added after the call.
            transaction.setCustomAnimations(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                    .add(R.id.content, editorialGridFragment)
                    .addToBackStack(null);
            FragmentTransactionExtension.commit(transaction, manager);

        }
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        return true;
    }

    @Override
    public String getId() {
        return lineId;
    }

    @Override
    public boolean isHaveHeader() {
        return false;
    }

    /**
     * Builds the event from the current page's last category, this line's id as feed id, the
     * item's asset type and target link, and the clicked position. The asset type here comes from
     * getAssetType, while the branch in onItemClicked compares getType.
     */
    protected void trackPromoAction(IPromoItemModel item, int position) {
        if (StringUtil.isNotEmpty(lineId)) {
            PromotionTrackingBundle bundle = PromotionTrackingBundle.builder()
                    .setSectionIdentifier(CurrentPage.get().getLastCategory())
                    .setFeedId(lineId)
                    .setItemType(item.getAssetType())
                    .setItemTargetUrl(item.getTargetLink())
                    .setItemPosition(position)
                    .build();
            ILgiTracker.Impl.get().trackPromotionOpen(bundle);
        }
    }
}
