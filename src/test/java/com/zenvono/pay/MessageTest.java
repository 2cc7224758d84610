/*
 * Drives the account centre's message page inside TabActivity against the test server. Each test
 * logs in, seeds messages, opens the tab, and then polls with waitFor until the unwrapped adapter
 * holds the expected number of rows before it acts. Paging starts when the test scrolls the list
 * to its last row and forces a layout; the footer's state then shows whether more pages remain or
 * a load failed. Results are checked both on screen and through the requests the server recorded
 * for each endpoint path.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.MessageActivity;
import com.zenvono.pay.activity.MessageDetailsActivity;
import com.zenvono.pay.activity.TabActivity;
import com.zenvono.pay.dialog.ConfirmDialog;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The account centre's message list and detail page, against the stand-in server's messages. */
public class MessageTest extends SdkTestBase {

    /** Logs in with `extra` more messages (plus the welcome one) and opens the centre's messages tab. */
    private TabActivity openMessages(int extra) {
        GameActivity game = loggedInGame();
        // Titles run from 消息1 to 消息<extra>, so with the welcome message already there,
        // openMessages(11) gives 12 messages in all.
        for (int i = 1; i <= extra; i++) server.addMessage("player01", "消息" + i, "<p>内容" + i + "</p>");
        // Tab index 1 is the page the tests cast to MessageActivity.
        return openTab(new Intent(game, TabActivity.class).putExtra(TabActivity.INDEX, 1));
    }

    private static ListAdapter rows(MessageActivity screen) {
        XListView list = view(screen, "anfan_list");
        // The list wraps its data adapter in a HeaderViewListAdapter for its header and footer;
        // unwrapping it makes getCount() count messages only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void tapRow(MessageActivity screen, int row) {
        XListView list = view(screen, "anfan_list");
        // Item positions include header views, so row 0 is passed as position
        // getHeaderViewsCount(), and the row number doubles as the id.
        list.performItemClick(null, row + list.getHeaderViewsCount(), row);
    }

    /** Scrolls the list to its last row and lets it lay out, as a user's fling would. */
    static void scrollToEnd(XListView list) {
        // getCount() includes headers and footers, so the last message sits at count minus footers
        // minus one. With one header, ten rows and one footer that is 12 - 1 - 1 = 10, the tenth
        // row after the header at 0.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        layout(list);
    }

    /** Lays the list out now (Robolectric runs no frames while the tests wait). */
    static void layout(XListView list) {
        // Measuring with EXACTLY specs of the list's current size and laying it out at its current
        // bounds keeps its geometry unchanged while it builds the rows for the new selection.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void messagesTabPagesTheListAndOpensAMessageMarkingItRead() {
        // There are twelve messages: the first page holds ten, and reaching its end fetches page 2
        // with the other two, after which the footer reports nothing more to load.
        TabActivity tab = openMessages(11);
        MessageActivity screen = (MessageActivity) page(tab);
        waitFor(() -> rows(screen).getCount() == 10);
        XListView list = view(screen, "anfan_list");
        scrollToEnd(list);
        waitFor(() -> rows(screen).getCount() == 12);
        List<Map<String, String>> asked = server.requests("msa/v4/messages");
        assertEquals("2", asked.get(asked.size() - 1).get("page"));
        assertEquals(XListView.XListViewFooter.STATE_NO_MORE, list.getFooterView().getState());

        // Row 0 holds the newest message, 消息11. Opening it sends one read request and swaps the
        // tab's page to the details screen, and back must return the very same MessageActivity
        // instance.
        tapRow(screen, 0);
        waitFor(() -> server.requests("msa/v4/message/read").size() == 1);
        MessageDetailsActivity details = (MessageDetailsActivity) page(tab);
        assertEquals("消息11", text(details, "tv_content_title"));
        tab.onBackPressed();
        assertTrue(page(tab) == screen);
        // The message is read now, so this second tap must leave the count of read requests at
        // one.
        tapRow(screen, 0);
        assertEquals("opened again: already read", 1, server.requests("msa/v4/message/read").size());
    }

    @Test
    public void editModeDeletesTheSelectedMessagesAfterConfirming() {
        TabActivity tab = openMessages(2);
        MessageActivity screen = (MessageActivity) page(tab);
        waitFor(() -> rows(screen).getCount() == 3);
        // tv_right switches to edit mode, where tv_left becomes the select-all button and tapping
        // a row selects it instead of opening it.
        view(screen, "tv_right").performClick();
        assertEquals(screen.getString("check_all"), text(screen, "tv_left"));
        // Rows 0 and 2 are selected, so after the delete only the middle row, 消息1, may remain.
        tapRow(screen, 0);
        tapRow(screen, 2);
        // Tapping tv_title asks for confirmation before the selection is deleted.
        view(screen, "tv_title").performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(PayTest.id("btn_dialog_affirm")).performClick();
        waitFor(() -> rows(screen).getCount() == 1);
        assertEquals("消息1", ((com.zenvono.pay.entity.Msg) rows(screen).getItem(0)).getTitle());
        // A partial selection goes out as a plain delete, without the delete_all flag.
        assertFalse(server.requests("msa/v4.2/messages").get(0).containsKey("delete_all"));
    }

    @Test
    public void markAllReadOnceThenSelectAllDeletesEverything() {
        TabActivity tab = openMessages(2);
        MessageActivity screen = (MessageActivity) page(tab);
        waitFor(() -> rows(screen).getCount() == 3);
        // Outside edit mode tv_left marks every message read; the wait ends once the last row
        // shows as read.
        view(screen, "tv_left").performClick();
        waitFor(() -> ((com.zenvono.pay.entity.Msg) rows(screen).getItem(2)).isRead());
        // A second press finds nothing unread and only shows the not_red_msg toast, so the server
        // still counts a single read request.
        view(screen, "tv_left").performClick();
        assertEquals(screen.getString("not_red_msg"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("msa/v4.2/message/read").size());

        // In edit mode tv_left selects every row, and its label flips to select_none.
        view(screen, "tv_right").performClick();
        view(screen, "tv_left").performClick();
        assertEquals(screen.getString("select_none"), text(screen, "tv_left"));
        view(screen, "tv_title").performClick();
        ShadowDialog.getLatestDialog().findViewById(PayTest.id("btn_dialog_affirm")).performClick();
        waitFor(() -> rows(screen).getCount() == 0);
        // With every message loaded and selected, the delete carries delete_all=1. The empty view
        // then shows af_msg and the edit button hides.
        assertEquals("1", server.requests("msa/v4.2/messages").get(0).get("delete_all"));
        assertEquals(screen.getString("af_msg"), emptyText(screen));
        assertEquals(View.GONE, view(screen, "tv_right").getVisibility());
    }

    @Test
    public void selectAllBeforeTheLastPageDeletesOnlyTheLoadedMessages() {
        // Twelve messages leave two on the unloaded second page, so select-all covers only the ten
        // loaded rows.
        TabActivity tab = openMessages(11);
        MessageActivity screen = (MessageActivity) page(tab);
        waitFor(() -> rows(screen).getCount() == 10);
        view(screen, "tv_right").performClick();
        view(screen, "tv_left").performClick();
        view(screen, "tv_title").performClick();
        ShadowDialog.getLatestDialog().findViewById(PayTest.id("btn_dialog_affirm")).performClick();
        waitFor(() -> rows(screen).getCount() == 0);
        Map<String, String> asked = server.requests("msa/v4.2/messages").get(0);
        // Because not every message is loaded, the delete lists the ten ids in id_list instead of
        // sending delete_all.
        assertFalse(asked.containsKey("delete_all"));
        assertEquals(10, asked.get("id_list").split(",").length);
    }

    @Test
    public void failedFirstPageOffersRetryAndAFailedLaterPageRetriesFromTheFooter() {
        GameActivity game = loggedInGame();
        for (int i = 1; i <= 11; i++) server.addMessage("player01", "消息" + i, "<p>内容" + i + "</p>");
        ServerApi.setPreInitUrl("http://127.0.0.1:1/");
        TabActivity tab = openTab(new Intent(game, TabActivity.class).putExtra(TabActivity.INDEX, 1));
        MessageActivity screen = (MessageActivity) page(tab);
        waitFor(() -> screen.getString("af_load_error_retry").equals(emptyText(screen)));
        // The server's base URL must be back in place before the empty view is tapped, because
        // that tap reloads the first page.
        ServerApi.setPreInitUrl(server.baseUrl());
        view(screen, "empty_view").performClick();
        waitFor(() -> rows(screen).getCount() == 10);

        // Only the next page request fails, with a 500. The footer enters STATE_FAILED, and
        // tapping it repeats the page 2 request, which brings the list to all twelve rows.
        server.failNext("msa/v4/messages", 500, "服务器繁忙");
        XListView list = view(screen, "anfan_list");
        scrollToEnd(list);
        waitFor(() -> list.getFooterView().getState() == XListView.XListViewFooter.STATE_FAILED);
        list.getFooterView().performClick();
        waitFor(() -> rows(screen).getCount() == 12);
    }

    private static String emptyText(MessageActivity screen) {
        ViewGroup empty = view(screen, "empty_view");
        // Child 1 of the empty view holds its text. A hidden empty view yields null, so the
        // caller's equals check stays false until the view shows.
        return empty.getVisibility() == View.VISIBLE ? ((TextView) empty.getChildAt(1)).getText().toString() : null;
    }
}
