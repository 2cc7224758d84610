/*
 * Shows a paged message list loaded from the server, and lets the user open messages, mark them
 * read and delete them. refreshData fetches one page at a time and appends it to mMsgList, the
 * same list the adapter draws. The right header button toggles edit mode. In edit mode, item
 * clicks toggle selection flags, the left button selects all or none, and the title acts as the
 * delete button. Outside edit mode, a click marks the message read and opens it according to its
 * type. getChoiceHint recounts selected and unread messages and rebuilds the id string, so it runs
 * before any step that reads msgCount, markCount or idListStr.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.adapter.MessageAdapter;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.dialog.RedPacketDialog;
import com.zenvono.pay.dialog.ConfirmDialog;
import com.zenvono.pay.listener.DialogClickListener;
import com.zenvono.pay.entity.Msg;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.pay.utils.PageJumpUtil;
import com.zenvono.pay.view.EmptyView;
import com.zenvono.pay.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
    EmptyView.NetErrorClickListener, XListView.IXListViewListener {

  public static final String TAG = "MessageActivity";
  private XListView mLVGift;
  private MessageAdapter adapter;
  private ImageView mIvLeft;
  private TextView  mTvLeft;
  private TextView  mTvRight;
  private TextView  mTvTitle;

  /**
   * Next page to request. It starts at 1 and advances only after a non-empty page arrives, so a
   * value of 1 also means nothing has loaded yet; the callbacks use this to choose full-screen
   * empty or error states over footer states.
   */
  private int page = 1;
  /**
   * Page size sent with each request; a page shorter than this is treated as the last one.
   */
  private final int count = 10;

  EmptyView emptyView;
  private List<Msg> mMsgList;
  private ProgressDialog dialog;
  private int            msgCount;  //已选删除的消息条数
  private int            markCount; //未读消息条数
  private String         idListStr; //选择删除的消息id
  private Msg            mReadMsg;  //选择已读的消息
  UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();

  //消息界面的全选是否选中标记
  private boolean isCheckAll = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public String getAnfanTitle() {
    return ZenvoNoPaySDK.getString("af_msg_center");
  }

  @Override
  public View onCreateView() {
    View inflate = getLayoutInflater().inflate(AFResourceUtil.getLayoutId(this, "activity_msg"), null);
    initView(inflate);
    // The first page is requested as soon as the content view is built, so loading begins with the
    // screen.
    refreshData();
    return inflate;
  }

  @Override
  void onClickBuriedPoint(View v) {

  }


  private void initView(View inflate) {
    mLVGift = (XListView) inflate.findViewById(AFResourceUtil.getId(this, "anfan_list"));
    mLVGift.setXListViewListener(this);
    //空页面
    emptyView = (EmptyView) inflate.findViewById(AFResourceUtil.getId(this, "empty_view"));
    emptyView.setNetErrorListener(this);
    emptyView.setEmptyText(ZenvoNoPaySDK.getString("af_msg"));
    mLVGift.setEmptyView(emptyView);
    // Pull-to-refresh is off, which is why onRefresh does nothing; only load-more brings in
    // further pages.
    mLVGift.setPullRefreshEnable(false);
    // Stays in the loading state until the first response picks empty, error, no-network or
    // hidden.
    emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);

    mMsgList = new ArrayList<>();
    // The adapter holds this same list instance, so additions and removals on mMsgList show after
    // notifyDataSetChanged.
    adapter = new MessageAdapter(this, mMsgList);
    mLVGift.setAdapter(adapter);
    mTvLeft = getTvLeft();
    mTvRight = getTvRight();
    mTvTitle = getTvTitle();
    mIvLeft = getLeftView();
    mTvLeft.setText(getString("mark_read"));
    mTvRight.setText(getString("compile"));
    // One progress dialog is shared by the delete and mark-read requests; back can close it, but a
    // touch outside cannot.
    dialog = new ProgressDialog(MessageActivity.this);
    dialog.setMessage(ZenvoNoPaySDK.getString("af_submission"));
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(true);
    //标题右侧显示
    getIvWeb().setVisibility(View.GONE);
    bindViewListener(mTvRight, mTvLeft,mTvTitle);
  }

  @Override
  protected void bindListener() {
    mLVGift.setOnItemClickListener(this);
  }

  /**
   * 数据请求
   */
  protected void refreshData() {
    // The page number and page size go to the server; results are appended to earlier pages rather
    // than replacing them.
    ParamsMap map = ParamsMap.builder(NetCore.NP)
        .put("page", String.valueOf(page))
        .put("count", String.valueOf(count))
        .create();
    ServerApi.getMessages(map, null, new UserResponse(MessageActivity.this) {
      @Override
      public void beginOnNetWork() {
      }

      @Override
      public void succeedOnResponse(int errcode, String response) {
        mLVGift.stopLoadMore();
        LogUtil.e(TAG, "消息列表：" + response);
        try {

          if (errcode == 0) {
            List<Msg> msgs = Msg.newInstanceWithJson(errcode, response);
            // With count 10, a page of 7 messages is appended, page becomes 2, and load-more is
            // turned off with the footer at no-more; a full page of 10 leaves load-more on.
            if (msgs != null && msgs.size() > 0) {
              emptyView.changeEmptyViewState(EmptyView.STATE_HIDE);
              setMsgList(msgs);
              adapter.notifyDataSetChanged();
              page = page + 1;

              if (msgs.size() < count) {
                mLVGift.setPullLoadEnable(false);
                mLVGift.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
              }
            } else {
              // An empty first page means there are no messages at all; an empty later page means
              // the previous full page was the last.
              if (page == 1) {
                emptyView.changeEmptyViewState(EmptyView.STATE_EMPTY);
              } else {
                emptyView.changeEmptyViewState(EmptyView.STATE_HIDE);
                mLVGift.setPullLoadEnable(false);
                mLVGift.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
              }
            }
          } else {
            // A non-zero code shows the empty state on the first page and a failed footer on later
            // pages, so messages already loaded stay visible.
            if (page == 1) {
              emptyView.changeEmptyViewState(EmptyView.STATE_EMPTY);
            } else {
              mLVGift.getFooterView().setState(XListView.XListViewFooter.STATE_FAILED);
            }
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void failedOnError(int errcode, String errmsg) {
        LogUtil.i(TAG, "s----没有消息数据");
        // Transport failures on the first page use connectivity to choose between a retryable
        // error state and a no-network state.
        if (page == 1) {
          if(AppUtil.isNetworkAvailable(MessageActivity.this)){
            emptyView.changeEmptyViewState(EmptyView.STATE_ERROR);
          }else{
            emptyView.changeEmptyViewState(EmptyView.STATE_NO_NET);
          }
        } else {
          mLVGift.getFooterView().setState(XListView.XListViewFooter.STATE_FAILED);
        }
      }
    });

  }


  /**
   * Appends a fetched page and swaps the left icon for the two text buttons, which are only useful
   * once at least one message exists.
   */
  private void setMsgList(List<Msg> msgList) {
    if (msgList == null || msgList.isEmpty()) {
      return;
    }
    mMsgList.addAll(msgList);
    if(mIvLeft.getVisibility() == View.VISIBLE) {
      mIvLeft.setVisibility(View.GONE);
    }
    mTvLeft.setVisibility(View.VISIBLE);
    mTvRight.setVisibility(View.VISIBLE);
  }


  @Override
  protected void onMyClick(View v) {
    if (v == mTvLeft) {
      //全选按钮的逻辑
      /**mTvRight默认显示编辑，此时mTvLeft显示标记已读**/
      getChoiceHint();
      if (adapter.isEditMode()) {
        msgCount = 0;
        // Every flag is set to the action isCheckAll currently offers, so selecting all makes
        // msgCount equal the list size and clearing leaves it at 0.
        for (int i = 0; i < mMsgList.size(); i++) {
          mMsgList.get(i).setFlag(isCheckAll);
          if (isCheckAll) {
            ++msgCount;
          }
        }
        // Flips the flag so the label offers the opposite action on the next click.
        isCheckAll = !isCheckAll ? true : false;
        mTvLeft.setText(isCheckAll ? MessageActivity.this.getString("check_all") : MessageActivity.this.getString("select_none"));
        DataFocus.buriedPoint("message_page_check_all");
        adapter.notifyDataSetChanged();
      } else {
        markReadMsg();
      }

    } else if (v == mTvRight) {
      toggleStatus();
    } else if(v==mTvTitle){

      //标题处于编辑状态，用来处理删除操作
      if (adapter.isEditMode() && msgCount > 0) {
        DataFocus.buriedPoint("message_page_del");
        final ConfirmDialog deleteDialog = new ConfirmDialog(MessageActivity.this, null, null, getString(
            "af_delete"));
        deleteDialog.setContentChar(getString("delete_msg_hint"));
        deleteDialog.setOnDialogClickListener(new DialogClickListener() {
          @Override
          public void OnCancelListener() {
            if (activityIsAvailable() && deleteDialog != null) {
              DataFocus.buriedPoint("message_delete_dialog_cancel");
              deleteDialog.dismiss();
            }
          }

          @Override
          public void OnAffirmListener() {
            if (activityIsAvailable() && deleteDialog != null) {
              DataFocus.buriedPoint("message_delete_dialog_affirm");
              deleteDialog.dismiss();
            }
            // This confirm step is the only caller of deleteMsg.
            deleteMsg();
          }
        });
        deleteDialog.show();
      }

    }



  }

  /**
   * 切换编辑状态
   */
  private void toggleStatus() {
    //右侧点击编辑
    adapter.setEditMode(!adapter.isEditMode());
    setupState(adapter.isEditMode());
    // Load-more is off while editing, so no new page arrives during selection, and stays off once
    // the last page has arrived.
    mLVGift.setPullLoadEnable(!adapter.isEditMode()
        && mLVGift.getFooterView().getState() != XListView.XListViewFooter.STATE_NO_MORE);
    for (int i = 0; i < mMsgList.size(); i++) { //编辑模式所有消息复选框设置未选中状态
      mMsgList.get(i).setFlag(false);
    }
    // Entering or leaving edit mode starts with nothing selected, so the left button offers
    // select-all again.
    isCheckAll = true;
    adapter.notifyDataSetChanged();
    // setupState ran getChoiceHint while the old flags were still set, so msgCount is zeroed here,
    // after the flags are cleared.
    msgCount = 0;
  }

  /**
   * 删除消息
   */
  private void deleteMsg() {
    //如果全部选择则直接传1
    ParamsMap.Builder builder = new ParamsMap.Builder(NetCore.NP);
    // isCheckAll is true whenever the left button still offers "check all", meaning not every
    // message is selected. So true sends only the selected ids, and false (everything selected)
    // asks the server to delete all instead, but only once the last page has been loaded. The ids
    // are gathered again here, because "check all" sets the flags after gathering them.
    getChoiceHint();
    if(isCheckAll || mLVGift.getFooterView().getState() != XListView.XListViewFooter.STATE_NO_MORE){
      // Sends ids in the bracketed form built by getChoiceHint, such as [5,9].
      builder.put("id_list", idListStr);
      LogUtil.e(TAG, "删除消息集合：" + idListStr);
    }else{
      builder.put("delete_all", "1");
      LogUtil.e(TAG, "全选删除消息集合：" + 1);
    }


    ParamsMap map = builder.create();
    ServerApi.deleteMsg(map, null, new UserResponse(MessageActivity.this) {
      @Override
      public void beginOnNetWork() {
        // The progress dialog is shown only while the activity can still display it.
        if (activityIsAvailable()) {
          dialog.show();
        }
      }

      @Override
      public void succeedOnResponse(int errcode, String message) {
        if (activityIsAvailable() && dialog.isShowing()) {
          dialog.dismiss();
        }

        if (errcode == 0) {
          //成功删除消息
          if(isCheckAll){
            int num = 0;
            Iterator<Msg> iterator = mMsgList.iterator();
            while (iterator.hasNext()){
              Msg msg = iterator.next();
              if(msg.isFlag()){
                iterator.remove();
                if(!msg.isRead()){
                  num++;
                }
              }
            }
            // If the selection covered every loaded message, the screen falls back to its empty
            // state.
            if (mMsgList.isEmpty()) {
              setMsgClearState();
            }
            LogUtil.e(TAG,  "删除完成之后的集合"+mMsgList.toString());
          }else{
            // A delete-all request covers every loaded message, so the list is emptied and the
            // screen reset.
            mMsgList.removeAll(mMsgList);
            //只有删除后集合中没有数据时，才会切换回原来状态
            setMsgClearState();
          }
          adapter.notifyDataSetChanged();
          // After a successful delete nothing remains selected, because every kept message was
          // unflagged.
          msgCount = 0;
        } else {
          // The server's message is shown and the local list is left as it was.
          showShortToast(message);
        }

      }

      @Override
      public void failedOnError(int errcode, String errmsg) {
        if (activityIsAvailable() && dialog.isShowing()) {
          dialog.dismiss();
        }
      }
    });
  }

  /**
   * 集合中没有消息数据时调用，切换状态
   */
  private void setMsgClearState() {
    // A delete can only be started from edit mode, so this flip normally turns edit mode off and
    // restores the message-center title at 16sp.
    adapter.setEditMode(!adapter.isEditMode());
    mTvTitle.setText(getString(adapter.isEditMode() ? "af_delete" : "af_msg_center"));
    mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (adapter.isEditMode() ? 12 : 16));
    // Both text buttons are hidden because there is nothing left to edit or mark.
    mTvLeft.setVisibility(View.GONE);
    mTvRight.setVisibility(View.GONE);
    emptyView.changeEmptyViewState(EmptyView.STATE_EMPTY);

  }


  private void markReadMsg() {
    // markCount counts the unread messages loaded at the last getChoiceHint call; if none are
    // unread, a toast is shown and no request is sent.
    if (markCount == 0) {
      showShortToast(getString("not_red_msg"));
    } else {
      LogUtil.e(TAG, "标记消息已读");

      ParamsMap.Builder builder = new ParamsMap.Builder(NetCore.NP);
      // No ids are sent, only read_all; on success every loaded message is marked read locally.
      builder.put("read_all", "1");
      ParamsMap map = builder.create();
      ServerApi.markMsgRead(map, null, new UserResponse(MessageActivity.this) {
        @Override
        public void beginOnNetWork() {
          if(activityIsAvailable()){
            dialog.show();
          }
        }

        @Override
        public void succeedOnResponse(int errcode, String message) {
          if (activityIsAvailable() && dialog.isShowing()) {
            dialog.dismiss();
          }
          if (errcode == 0) {
            for (int i = 0; i < mMsgList.size(); i++) {
              mMsgList.get(i).setRead(true);
            }
            adapter.notifyDataSetChanged();
          } else {
            showShortToast(message);
          }

        }
        @Override
        public void failedOnError(int errcode, String errmsg) {
          if (activityIsAvailable() && dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      });

    }

  }

  @Override
  public void onRefresh() {

  }

  /**
   * 加载更多
   */
  @Override
  public void onLoadMore() {
    // Requests the page number left by the last successful load, so a page that failed is asked
    // for again with the same number.
    emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
    refreshData();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    if (adapter.isEditMode()) {
      // Row positions are one ahead of list indexes, so position 1 is mMsgList index 0.
      LogUtil.e(TAG, "选中的位置消息的已读情况" + mMsgList.get(position - 1).isRead());
      mMsgList.get(position - 1).setFlag(!mMsgList.get(position - 1).isFlag());
      getChoiceHint();
      adapter.setData(mMsgList);
      // If everything was selected, any toggle leaves one unselected, so the label goes back to
      // select-all. Otherwise it switches only when the selection now covers the list: with 3
      // messages and 2 selected, clicking the third gives msgCount 3, equal to the size.
      if (!isCheckAll) {
        isCheckAll = !isCheckAll ? true : false;
        mTvLeft.setText(isCheckAll ? MessageActivity.this.getString("check_all") : MessageActivity.this.getString("select_none"));
      } else {
        if (msgCount == mMsgList.size()) {
          isCheckAll = !isCheckAll ? true : false;
          mTvLeft.setText(isCheckAll ? MessageActivity.this.getString("check_all") : MessageActivity.this.getString("select_none"));
        }
      }

    } else {
      //非编辑模式跳转到相应的页面
      mReadMsg = mMsgList.get(position - 1);
      // The server is told only the first time an unread message is opened; the local read flag is
      // set either way.
      if (!mReadMsg.isRead()) {
        setupRedMsg();
      }
      mReadMsg.setRead(true);
      mMsgList.set(position - 1, mReadMsg);
      DataFocus.buriedPoint("message_page_item_click");
      // Type 2 opens a detail page with the content passed as HTML, type 4 shows a red packet
      // dialog, and any other type opens its URL in a web view.
      if (mReadMsg.getType()==2) {
        Intent intent = new Intent(MessageActivity.this, MessageDetailsActivity.class);
        intent.putExtra("html", mReadMsg.getContent());
        intent.putExtra("content_title", mReadMsg.getTitle());
        PageJumpUtil.jump(MessageActivity.this,intent);
      } else if (mReadMsg.getType() == 4) {
        //红包消息
        Msg.RedPacket redPacket = mReadMsg.getRedPacket();
        // A type 4 message without red packet data shows an error toast instead of the dialog.
        if (redPacket != null) {
          String contentStr = String.format(MessageActivity.this.getString("red_packet_send_msg"),
              redPacket.getSender(), redPacket.getAmount());
          new RedPacketDialog(MessageActivity.this).setContent(contentStr).show();
        } else {
          ToastUtil.toastShort(MessageActivity.this, getStringId("red_packet_error"));
        }

      } else {
        PageJumpUtil.openWebView(this, mReadMsg.getUrl(), mReadMsg.getTitle(), "webview_buried_point_msg");
      }
      // The row is redrawn as read after a 500 ms delay rather than immediately.
      mLVGift.postDelayed(new Runnable() {
        @Override
        public void run() {
          adapter.notifyDataSetChanged();
        }
      }, 500);

    }

  }

  public void setupRedMsg() {
    // Relies on mReadMsg, which onItemClick sets just before calling this.
    if (mReadMsg != null) {
      DataFocus.buriedPoint("message_page_read");
      ParamsMap paramsMap = ParamsMap.builder(NetCore.NP)
          .put("message_id", mReadMsg.getId())
          .put("type", "message")
          .create();
      NetCore.RequestConfig requestConfig = new NetCore.RequestConfig();
      // No loading indicator is shown, so the user does not wait on this request.
      requestConfig.setShowLoading(false);

      ServerApi.setMessageRed(paramsMap, requestConfig, new RequestCallback<String>() {
        @Override
        public void beginOnNetWork() {
        }

        @Override
        public void failedOnError(int errCode, String errMsg) {
          LogUtil.e(TAG, "上传服务器通知该消息已读失败,进行轮询处理");
        }

        @Override
        public void succeedOnResult(String response) {
          // Success is judged by the JSON code field; a non-zero code or a body that fails to
          // parse goes to failedOnError, which only logs.
          try {
            JSONObject jsonObject = new JSONObject(response);
            int errCode = jsonObject.getInt("code");
            if (errCode == 0) {
              LogUtil.e(TAG, "上传服务器通知该消息已读成功");
            } else {
              failedOnError(0, "");
            }
          } catch (Exception e) {
            e.printStackTrace();
            failedOnError(0, "");
          }

        }

      });
    }
  }


  @Override
  public void onNetErrorClick(View v) {
    // Retry from the empty view; page is still 1 here, because the empty view shows error states
    // only while page is 1.
    emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
    refreshData();

  }

  /**
   * Relabels the three header controls for edit mode (select all, cancel, delete at 12sp) or for
   * normal mode (mark read, edit, message center at 16sp), then records the matching analytics
   * event.
   */
  private void setupState(boolean isSelect) {
    mTvLeft.setText(getString(isSelect ? "check_all" : "mark_read"));
    mTvRight.setText(getString(isSelect ? "af_cancel" : "compile"));
    mTvTitle.setText(getString(isSelect ? "af_delete" : "af_msg_center"));
    mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isSelect ? 12 : 16));
    getChoiceHint();
    if (isSelect) {
      DataFocus.buriedPoint("message_page_edit");
    } else {
      DataFocus.buriedPoint("message_page_cancel");
    }

  }

  /**
   * 获取删除选择的消息集合
   */
  private String getChoiceHint() {
    // Recounts markCount and msgCount from scratch over all loaded messages and rebuilds
    // idListStr. For example, selected ids 5 and 9 give "5,9,", which is trimmed to "[5,9]"; no
    // selection gives "[]".
    markCount = 0;
    int selectCount = 0;
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < mMsgList.size(); i++) {
      if (mMsgList.get(i).isFlag()) {
        ++selectCount;
        builder.append(mMsgList.get(i).getId());
        builder.append(",");
      }

      if (!mMsgList.get(i).isRead()) {
        ++markCount;
      }

    }
    //去除最后一个","
    if (builder.length() > 1) {
      builder.delete(builder.length() - 1, builder.length());
    }
    idListStr = "[" + builder.toString() + "]";
    msgCount = selectCount;
    // Returns a selected-count label assembled from string resources around the number.
    return getString("already_choice") + selectCount + getString("strip");
  }

  @Override
  public void onBackPressed() {
    // Back leaves edit mode first, clearing the selection, instead of closing the screen.
    if (adapter.isEditMode()) {
      toggleStatus();
    } else {
      super.onBackPressed();
    }
  }


}
