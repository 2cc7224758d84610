/*
 * Opens the recommended games page as tab index 4, naming MoreGameActivity as the page class, and
 * waits for the list to fill from the inherited server. One test checks paging, the game name
 * shown on screen and the link that a download button starts. The other fails the first page once
 * and retries it from the empty view.
 */
package com.zenvono.pay;

import static com.zenvono.pay.CenterTest.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.MoreGameActivity;
import com.zenvono.pay.activity.TabActivity;
import com.zenvono.pay.view.XListView;

import org.junit.Test;

/** The centre's recommended games, paged from the stand-in server (which URL-encodes their texts). */
public class MoreGameTest extends SdkTestBase {

    private MoreGameActivity open() {
        GameActivity game = loggedInGame();
        TabActivity tab = openTab(new Intent(game, TabActivity.class)
                .putExtra(TabActivity.INDEX, 4).putExtra(TabActivity.CLASS_NAME, MoreGameActivity.class));
        return (MoreGameActivity) page(tab);
    }

    private static int rows(XListView list) {
        // Counts game rows only, skipping the list's header and footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void gamesPageDecodedPastThePageOneAndADownloadOpensItsLink() {
        MoreGameActivity screen = open();
        XListView list = view(screen, "anfan_list");
        waitFor(() -> rows(list) == 10);
        MessageTest.scrollToEnd(list);
        // Scrolling to the end loads the remaining three games, thirteen in all, and the footer
        // then reports no more pages.
        waitFor(() -> rows(list) == 13);
        assertEquals(XListView.XListViewFooter.STATE_NO_MORE, list.getFooterView().getState());

        // Position 1 is the first game after the header; once the list is laid out, child 0 is
        // that row.
        list.setSelection(1);
        MessageTest.layout(list);
        View row = list.getChildAt(0);
        assertEquals("星辰传说", ((TextView) find(row, "tv_game_name")).getText().toString());
        find(row, "btn_game_action").performClick();
        // The download's start is taken from the application's shadow, not the activity's.
        Intent browser = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(server.baseUrl() + "dl/com.example.game1.apk", browser.getDataString());
    }

    @Test
    public void aFailedFirstPageShowsRetryWhichLoadsIt() {
        server.failNext("msa/v4/recommend_game_list", 500, "服务器繁忙");
        MoreGameActivity screen = open();
        View empty = view(screen, "empty_view");
        // Waiting for the failed request first makes sure the retry text comes from that failure.
        waitFor(() -> server.requests("msa/v4/recommend_game_list").size() == 1);
        waitFor(() -> screen.getString("af_load_error_retry").equals(
                ((TextView) ((android.view.ViewGroup) empty).getChildAt(1)).getText().toString()));
        empty.performClick();
        XListView list = view(screen, "anfan_list");
        waitFor(() -> rows(list) == 10);
    }
}
