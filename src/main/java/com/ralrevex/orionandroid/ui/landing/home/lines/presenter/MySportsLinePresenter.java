/*
 * Presents a My Sports line. Each holder shows a horizontal list of tiles from the line's adapter,
 * a title and a day-pass message area. onCreateHolder inflates the row, and the holder constructor
 * adds item spacing to the inner list. onBindHolder decides which of two message views is visible
 * from login state, entitlement and the line's day-pass end time.
 */
package com.ralrevex.orionandroid.ui.landing.home.lines.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.DaypassActiveView;
import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.landing.lines.presenter.AbstractSwimLineViewHolder;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.landing.home.lines.other.MySportsLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.utils.DateFormatUtils;
import com.ralrevex.orionandroid.utils.UiUtil;

public class MySportsLinePresenter extends AbstractSwimLineViewHolder<AbstractTilesLine, MySportsLinePresenter.MySportsLineViewHolder> {
   /**
    * Used for string formatting in onBindHolder and for dimension lookup in the holder
    * constructor.
    */
   private final Context context;

   public MySportsLinePresenter(Context context) {
      this.context = context;
   }

   @Override
   public void onBindHolder(MySportsLineViewHolder holder, AbstractTilesLine line) {
      RecyclerView recyclerView = holder.recyclerView;
      // The adapter is supplied by the line, so each bind may swap in a different line's tiles.
      recyclerView.setAdapter(line.getAdapter());
      recyclerView.setNestedScrollingEnabled(false);
      handleItemPositionInLine(recyclerView);

      holder.titleView.setText(line.getTitle());
      final HorizonConfig HORIZON_CONFIG = HorizonConfig.getInstance();
      // The cast assumes every line bound here is a MySportsLine; any other AbstractTilesLine
      // throws ClassCastException. An end time of 0 means no day pass.
      long myDaypassEndTime = ((MySportsLine) line).getMySportsDayPassEndTime();
      boolean isMySportsCatalog = HORIZON_CONFIG.isMySportsEntitledUser();
      boolean isMySportsDaypass = myDaypassEndTime != 0;


      // There are three outcomes. If the user is logged in and not entitled but has a day pass,
      // the active view shows the end time in local time. If logged in and not entitled with no
      // pass, the inactive text asks for one. If the user is entitled or logged out, both views
      // are hidden and the text is cleared. Every branch sets both views because holders are
      // recycled.
      if (HORIZON_CONFIG.isLoggedIn() && !isMySportsCatalog) {
         if (isMySportsDaypass) {
            String myDaypassEndTimeString = DateFormatUtils.getLocalTime(myDaypassEndTime);
            holder.daypassActiveView.setMessage(String.format(context.getString(R.string.MY_SPORTS_WITH_DAYPASS_MESSAGE), myDaypassEndTimeString));

            UiUtil.setVisibility(holder.daypassInactiveText, View.GONE);
            UiUtil.setVisibility(holder.daypassActiveView, View.VISIBLE);
         } else {
            holder.daypassInactiveText.setText(R.string.HOME_MY_SPORTS_FEED_DAYPASS_NEEDED_MESSAGE);

            UiUtil.setVisibility(holder.daypassInactiveText, View.VISIBLE);
            UiUtil.setVisibility(holder.daypassActiveView, View.GONE);
         }
      } else {
         holder.daypassInactiveText.setText("");

         UiUtil.setVisibility(View.GONE, holder.daypassInactiveText, holder.daypassActiveView);
      }
   }

   @Override
   public MySportsLineViewHolder onCreateHolder(ViewGroup parent, int viewType) {
      return new MySportsLineViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_my_sports_line_item, parent, false));
   }

   final class MySportsLineViewHolder extends RecyclerView.ViewHolder {
      final RecyclerView recyclerView;
      final TextView titleView;
      final DaypassActiveView daypassActiveView;
      final TextView daypassInactiveText;

      MySportsLineViewHolder(View view) {
         super(view);
         Resources resources = context.getResources();
         // The decorator is added once per holder here rather than on bind, so recycled holders do
         // not collect duplicate decorations.
         SwimmingLinesItemDecorator decorator = new SwimmingLinesItemDecorator(resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_start_margin),
               resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_inner_margin), 0);
         recyclerView = (RecyclerView) view.findViewById(R.id.my_sports_line_recycler_view);
         recyclerView.addItemDecoration(decorator);
         titleView = (TextView) view.findViewById(R.id.my_sports_line_title_text_view);
         daypassActiveView = (DaypassActiveView) view.findViewById(R.id.my_sports_line_daypass_active_view);
         daypassInactiveText = (TextView) view.findViewById(R.id.my_sports_line_daypass_inactive_text_view);
      }
   }
}
