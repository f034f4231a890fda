/*
 * Runs a customer-service chat screen on top of BaidaManager. onCreate reads the customer info
 * from OnlineServiceManager and starts SDK init; only after BaidaSdkCallBack.onInit reports
 * success does initFlag open sending and the first history load run. Outgoing text and picked
 * images are added to msgList as pending rows and then sent or uploaded, and the SendCallback
 * marks that row as sent or failed. Incoming messages are appended by onNewMsg, and
 * pull-to-refresh puts older history at the top. msgList is the one list read by the adapter and
 * changed by all these callbacks.
 */
package im.baida.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.baida.core.callback.BaidaCallback;
import im.baida.core.callback.GetHistoryCallback;
import im.baida.core.callback.SendCallback;
import im.baida.core.manager.BaidaManager;
import im.baida.core.model.CustomInfo;
import im.baida.core.model.MessageInfo;
import im.baida.ui.OnlineServiceManager;
import im.baida.ui.R;
import im.baida.ui.util.AbsolutePathUtil;
import im.baida.ui.util.BaidaExpressionUtil;
import im.baida.ui.util.BaidaMsg;
import im.baida.ui.util.BaidaTools;
import im.baida.ui.widget.BaidaPullGetMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the back, input, send and image buttons, and as the refresh
 * listener of the pull list.
 */
public class BaidaChatActivity extends Activity implements View.OnClickListener,
		BaidaPullGetMoreListView.OnRefreshListener {

	/**
	 * Request code that onActivityResult matches to know the result comes from the image picker.
	 */
	private static final int SEL_PIC_REQ_CODE = 10000;
	
	private LinearLayout llBack;
	private BaidaPullGetMoreListView pullLv;
	private EditText editInput;
	private Button btnSend;
	private ImageButton ibImgSelect;
	private RelativeLayout rlLoading;
	
	private ListAdapter adapter;
	
	/**
	 * Stays false until onInit gets retCode 0. The send and image-pick clicks check it and show a
	 * toast instead while it is false.
	 */
	private boolean initFlag;
	private String openid;
	
	private Context context;
	private CustomInfo customInfo;
	
	/**
	 * Rows in display order, top to bottom; the adapter reads it directly. Send, retry and rating
	 * code refer to rows by their index here.
	 */
	private List<BaidaMsg> msgList;
	
	/**
	 * Time in seconds of the last appended row, outgoing or incoming; each new row stores it as
	 * its own lastTime. It starts at 0, so the first new row always shows its timestamp.
	 */
	private long lastTime;
	
	private int screenWidth;
	
	/**
	 * Working value for one history batch only; getHistoryMsg resets it to 0 after each batch.
	 */
	private long historyLastTime;
	
	/**
	 * Cancels every notification this app has posted through NotificationManager.
	 */
	public static void clearAllNotification(Context context) { 
		NotificationManager nm = (NotificationManager)context.getSystemService(Activity.NOTIFICATION_SERVICE); 
		nm.cancelAll();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baida_activity_chat);
		
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		initData();
		initView();
		
		if(customInfo != null && !TextUtils.isEmpty(customInfo.getOpenid())){
			initBaidaSdk();
			OnlineServiceManager.getInstance().setHasNoReadMsg(false);
			OnlineServiceManager.getInstance().setNoReadMsgNum(0);
		}else{
			finish();
		}
	}

	/**
	 * 初始化SDK对象，并进行初始化，然后获取历史会话。
	 */
	private void initBaidaSdk() {
		if(customInfo == null){
			customInfo = OnlineServiceManager.getInstance().getCustomInfo();
		}
		
		BaidaManager.getInstance().init(context,
				OnlineServiceManager.BAIDA_APPID,
				OnlineServiceManager.BAIDA_APPKEY, customInfo,
				new BaidaSdkCallBack());
		
		BaidaManager.getInstance().setCustomInfo(customInfo);
	}

	/**
	 * 初始化界面数据源
	 */
	private void initData() {
		context = BaidaChatActivity.this;

		openid = OnlineServiceManager.getInstance().getOpenid();
		customInfo = OnlineServiceManager.getInstance().getCustomInfo();
		if(customInfo == null){
			customInfo = OnlineServiceManager.getInstance().getCustomInfo();
		}
		
		initFlag = false;
		msgList = new ArrayList<BaidaMsg>();
		adapter = new ListAdapter();
		lastTime = 0;
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
		historyLastTime = 0;
	}

	/**
	 * 初始化输入界面
	 */
	private void initView() {
		rlLoading = (RelativeLayout) findViewById(R.id.baida_loading);
		
		llBack = (LinearLayout) findViewById(R.id.baida_back_ll);
		llBack.setOnClickListener(this);
		
		editInput = (EditText) findViewById(R.id.baida_bottom_input);
		editInput.setOnClickListener(this);
		
		btnSend = (Button) findViewById(R.id.baida_bottom_send);
		btnSend.setOnClickListener(this);
		
		ibImgSelect = (ImageButton) findViewById(R.id.baida_bottom_img_select);
		ibImgSelect.setOnClickListener(this);
		
		pullLv = (BaidaPullGetMoreListView)findViewById(R.id.baida_conversation);
		pullLv.setOnRefreshListener(this);
		pullLv.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v){
		int id = v.getId();
		if (id == R.id.baida_back_ll) {
			finish();
		} else if (id == R.id.baida_bottom_input) {
			pullLv.setSelection(pullLv.getCount() - 1);
		} else if (id == R.id.baida_bottom_send) {
			if(initFlag){
				String content = editInput.getText().toString();
				// Only the exact empty string is refused, so text made only of spaces is still
				// sent.
				if(!"".equals(content)){
					// Seconds, not milliseconds, to match the 300-second gap test in getView.
					long curTime = System.currentTimeMillis()/1000;
					BaidaMsg msg = new BaidaMsg();
					msg.setType(1);
					msg.setContent(content);
					msg.setTime(curTime);
					msg.setLastTime(lastTime);
					msg.setSendFlag(0);
					msg.setMsgDirection(1);
					
					lastTime = curTime;
					msgList.add(msg);
					if(adapter != null){
						adapter.notifyDataSetChanged();
						pullLv.setSelection(pullLv.getCount() - 1);
					}
					editInput.setText("");
					// The row was just appended, so its position is size - 1. The row is taken by
					// this position before sending, and the callback updates its send state.
					sendMsg(msgList.size()-1, content);
					
				}else{
					BaidaTools.showToast(context, getResources().getString(R.string.baida_send_message_empty));
				}
			}else{
				BaidaTools.showToast(context, "初始化失败，请退出页面重试");
			}
		} else if (id == R.id.baida_bottom_img_select) {
			if(initFlag){
				// Opens a picker for any image type; the chosen item comes back in
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
                intent.setType("image/*");
                startActivityForResult(intent, SEL_PIC_REQ_CODE);
			}else{
				BaidaTools.showToast(context, "初始化失败，请退出页面重试");
			}
		}
	}
	
	/**
	 * Takes the row object before the async upload, so the callback updates that same object even
	 * if history rows are later inserted above it and shift its index. retCode 0 sets sendFlag 1,
	 * any other code sets 2, and then the list is refreshed.
	 */
	private void uploadImg(final int index, String path){
		final BaidaMsg bdmsg = msgList.get(index);
		BaidaManager.getInstance().uploadImg(path, new SendCallback() {
			public void onResult(int retCode, String msg) {
				if(retCode == 0){
					bdmsg.setSendFlag(1);
					if(adapter == null){
						return;
					}
				}else{
					bdmsg.setSendFlag(2);
					if(adapter == null){
						return;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	
	private void sendMsg(final int index ,String content){
		final BaidaMsg bdmsg = msgList.get(index);
		BaidaManager.getInstance().sendMsg(content, new SendCallback() {
			public void onResult(int retCode, String msg) {
				if(retCode == 0){
					if(msg.contains("http://")){
						bdmsg.setRef(msg);
					}
					bdmsg.setSendFlag(1);
					if(adapter == null){
						return;
					}
				}else{
					bdmsg.setSendFlag(2);
					if(adapter == null){
						return;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or another request code does nothing.
		if (resultCode == RESULT_OK) {
            if (requestCode == SEL_PIC_REQ_CODE) {
                if (data != null) {
                    Uri uri = data.getData();
                    String imgPath = AbsolutePathUtil.getAbsolutePath(context, uri);
                    
                    // An empty path adds no row, and the extension check runs on the rest.
                    // The listed document and package types are refused with a toast, and no row
                    // is added.
                    if(TextUtils.isEmpty(imgPath)){
                    	return;
                    }
                    if(!TextUtils.isEmpty(imgPath)){
                    	imgPath = imgPath.trim();
                    	if(imgPath.endsWith(".apk") || imgPath.endsWith(".doc") || imgPath.endsWith(".docx") ||
                    			imgPath.endsWith(".xls") || imgPath.endsWith(".xlsx") || imgPath.endsWith(".ppt") ||
                    			imgPath.endsWith(".pptx") || imgPath.endsWith(".txt")){
                    		BaidaTools.showToast(context, getResources().getString(R.string.baida_agent_connecting_error_net_uavailab2));
                    		return;
                    	}
                    }
                    
                    long curTime = System.currentTimeMillis()/1000;
					BaidaMsg msg = new BaidaMsg();
					msg.setType(2);
					msg.setRef("file://" + imgPath);
					msg.setTime(curTime);
					msg.setLastTime(lastTime);
					msg.setSendFlag(0);
					msg.setMsgDirection(1);
					
					lastTime = curTime;
					msgList.add(msg);
					if(adapter != null){
						adapter.notifyDataSetChanged();
						pullLv.setSelection(pullLv.getCount() - 1);
					}
					
					uploadImg(msgList.size()-1, imgPath);
                }
            }
        }
	}


	/**
	 * Binds rows from msgList using two layouts: baida_chat_custom when msgDirection is 1,
	 * baida_chat_agent for any other value. Listeners are set up again on every bind.
	 */
	class ListAdapter extends BaseAdapter{

		public int getCount() {
			return msgList.size();
		}

		public Object getItem(int position) {
			return msgList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final BaidaMsg msg = msgList.get(position);
			View v = convertView;
			ViewHolder holder = null;
			
			LayoutInflater inflater = getLayoutInflater();
			// A recycled view is kept only if its holder has the views this row needs. A null
			// pbWait means it came from the agent layout, and a null tvNick means it came from the
			// custom layout. In either case a new view is inflated.
			if(convertView != null){
            	holder = (ViewHolder) convertView.getTag();
            	if(msg.getMsgDirection() == 1 
            			&& holder.pbWait == null){
            		holder = new ViewHolder();
            		v = inflater.inflate(R.layout.baida_chat_custom, pullLv, false);
            		holder.tvTime = (TextView) v.findViewById(R.id.baida_tv_time);
            		holder.tvMsg = (TextView) v.findViewById(R.id.baida_tv_msg);
            		holder.ivMsg = (ImageView) v.findViewById(R.id.baida_iv_msg);
            		holder.ivStatus = (ImageView) v.findViewById(R.id.baida_iv_status);
            		holder.pbWait = (ProgressBar) v.findViewById(R.id.baida_im_wait);
            		v.setTag(holder);
                }else if(msg.getMsgDirection() != 1 
            			&& holder.tvNick == null){
                	holder = new ViewHolder();
            		v = inflater.inflate(R.layout.baida_chat_agent, pullLv, false);
            		holder.tvTime = (TextView) v.findViewById(R.id.baida_tv_time);
            		holder.tvNick = (TextView) v.findViewById(R.id.baida_nick_name);
            		holder.tvMsg = (TextView) v.findViewById(R.id.baida_tv_msg);
            		holder.ivMsg = (ImageView) v.findViewById(R.id.baida_iv_msg);
            		holder.rlJudge = (RelativeLayout)v.findViewById(R.id.baida_rl_judge);
                	holder.rlJudgeResult = (RelativeLayout)v.findViewById(R.id.baida_rl_judge_result);
                	v.setTag(holder);
                }
            }else{
            	holder = new ViewHolder();
            	
            	if(msg.getMsgDirection() == 1){
            		v = inflater.inflate(R.layout.baida_chat_custom, pullLv, false);
            		holder.tvTime = (TextView) v.findViewById(R.id.baida_tv_time);
            		holder.tvMsg = (TextView) v.findViewById(R.id.baida_tv_msg);
            		holder.ivMsg = (ImageView) v.findViewById(R.id.baida_iv_msg);
            		holder.ivStatus = (ImageView) v.findViewById(R.id.baida_iv_status);
            		holder.pbWait = (ProgressBar) v.findViewById(R.id.baida_im_wait);
            	}else{
            		v = inflater.inflate(R.layout.baida_chat_agent, pullLv, false);
            		holder.tvTime = (TextView) v.findViewById(R.id.baida_tv_time);
            		holder.tvNick = (TextView) v.findViewById(R.id.baida_nick_name);
            		holder.tvMsg = (TextView) v.findViewById(R.id.baida_tv_msg);
            		holder.ivMsg = (ImageView) v.findViewById(R.id.baida_iv_msg);
            		holder.rlJudge = (RelativeLayout)v.findViewById(R.id.baida_rl_judge);
                	holder.rlJudgeResult = (RelativeLayout)v.findViewById(R.id.baida_rl_judge_result);
            	}
            	
            	v.setTag(holder);
            }
			
			if(msg.getMsgDirection() == 1){
				
				// Shows the timestamp only when more than 300 seconds have passed since the
				// previous message. For example, time 1000 with lastTime 600 gives 400, so it
				// shows; with lastTime 800 it gives 200, so it is hidden.
				if(msg.getTime() - msg.getLastTime() > 300){
	        		holder.tvTime.setText(BaidaTools.formatTime(msg.getTime()));
	        		holder.tvTime.setVisibility(View.VISIBLE);
	        	}else{
	        		holder.tvTime.setVisibility(View.GONE);
	        	}
				
				switch (msg.getType()) {
				case 1:
					holder.tvMsg.setVisibility(View.VISIBLE);
					holder.ivMsg.setVisibility(View.GONE);
					holder.tvMsg.setText(msg.getContent());
					break;
				case 2:
					holder.tvMsg.setVisibility(View.GONE);
					holder.ivMsg.setVisibility(View.VISIBLE);
					
					Picasso.with(context)
							.load(msg.getRef())
							.config(Bitmap.Config.RGB_565).fit().centerCrop()
							.into(holder.ivMsg);
					break;
				}
				
				// Opens the zoom screen with the row's ref. The handler is also set on text rows,
				// where the image view is hidden.
				holder.ivMsg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context, BaidaZoomImageActivty.class);
						intent.putExtra("url", msg.getRef());
						startActivity(intent);
					}
				});
				
				// sendFlag 0 shows the spinner, 1 shows nothing, and 2 shows the tappable failure
				// icon.
				switch (msg.getSendFlag()) {
				case 0:
					holder.pbWait.setVisibility(View.VISIBLE);
					holder.ivStatus.setVisibility(View.GONE);
					break;
				case 1:
					holder.pbWait.setVisibility(View.GONE);
					holder.ivStatus.setVisibility(View.GONE);
					break;
				case 2:
					holder.pbWait.setVisibility(View.GONE);
					holder.ivStatus.setVisibility(View.VISIBLE);
					break;
				}
				
				// Retry puts the row back to pending and shows the spinner at once, then resends
				// by position. A failure sets the flag to 2 again through the same callback.
				holder.ivStatus.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						msg.setSendFlag(0);
						
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
						
						switch (msg.getType()) {
	                	case 1:
	                		String content = msg.getContent();
	                		sendMsg(position, content);
	                		break;
	                	case 2:
	                		String path = msg.getRef().replace("file://", "");
	                		uploadImg(position, path);
	                		break;
	                	}
					}
				});
				
			}else{
				
				if(msg.getTime() - msg.getLastTime() > 300){
	        		holder.tvTime.setText(BaidaTools.formatTime(msg.getTime()));
	        		holder.tvTime.setVisibility(View.VISIBLE);
	        	}else{
	        		holder.tvTime.setVisibility(View.GONE);
	        	}
				
				// Falls back to a fixed label when the nick is the empty string.
				holder.tvNick.setText("".equals(msg.getNick()) ? "客服" : msg.getNick());
				
				switch (msg.getType()) {
				case 0:
				case 1:
					holder.tvMsg.setVisibility(View.VISIBLE);
					holder.ivMsg.setVisibility(View.GONE);
					
					String content = msg.getContent();
					
					// Size limit for emotion images by screen width in pixels. Above 1000 it is
					// 270, above 700 it is 90, below 350 it is 36, and otherwise 60. For example,
					// 720 gives 90 and 480 gives 60.
					int emotionMaxWidth = 60;
					
					if(screenWidth > 1000){
						emotionMaxWidth = 270;
					}else if(screenWidth > 700){
						emotionMaxWidth = 90;
					}else if(screenWidth < 350){
						emotionMaxWidth = 36;
					}
					
					// The pattern matches "/:" followed by one or more characters that are neither
					// "/" nor in the given CJK range. The utility uses it, with the width limit,
					// to build the styled text.
					SpannableString newText = BaidaExpressionUtil.getExpressionString(context, content, "/:[^一-龥/]+", emotionMaxWidth);
					
					holder.tvMsg.setText(newText);
					break;
				case 2:
					holder.tvMsg.setVisibility(View.GONE);
					holder.ivMsg.setVisibility(View.VISIBLE);
					
					Picasso.with(context)
							.load(msg.getRef())
							.config(Bitmap.Config.RGB_565).fit().centerCrop()
							.into(holder.ivMsg);
					break;
				}
				
				// When rsf is 1, judgeResult decides the panel. 0 shows the bad result, 1 shows
				// the good result, and -1 shows the rating buttons. Any other rsf hides both
				// panels.
				if (msg.getRsf() == 1) {
					switch (msg.getJudgeResult()) {
					case 0:
						holder.rlJudge.setVisibility(View.GONE);
						holder.rlJudgeResult.setVisibility(View.VISIBLE);
						
						ImageView iv = (ImageView)holder.rlJudgeResult.findViewById(R.id.baida_iv_result);
						iv.setImageResource(R.drawable.baida_im_result_bad);
						TextView tv = (TextView)holder.rlJudgeResult.findViewById(R.id.baida_tv_result);
						tv.setText(getString(R.string.baida_judge_result_bad));
						break;
		
					case 1:
						holder.rlJudge.setVisibility(View.GONE);
						holder.rlJudgeResult.setVisibility(View.VISIBLE);
						
						ImageView iv2 = (ImageView)holder.rlJudgeResult.findViewById(R.id.baida_iv_result);
						iv2.setImageResource(R.drawable.baida_im_result_good);
						TextView tv2 = (TextView)holder.rlJudgeResult.findViewById(R.id.baida_tv_result);
						tv2.setText(getString(R.string.baida_judge_result_good));
						break;
						
					case -1:
						holder.rlJudge.setVisibility(View.VISIBLE);
						holder.rlJudgeResult.setVisibility(View.GONE);
						
						// One listener carries the message's original text and row position, and
						// is shared by all four rating views.
						JudgeOnClickListener onClick = new JudgeOnClickListener(msg.getOriginal(), position);
						
						holder.rlJudge.findViewById(R.id.baida_iv_good).setOnClickListener(onClick);
						holder.rlJudge.findViewById(R.id.baida_tv_good).setOnClickListener(onClick);
						
						holder.rlJudge.findViewById(R.id.baida_iv_bad).setOnClickListener(onClick);
						holder.rlJudge.findViewById(R.id.baida_tv_bad).setOnClickListener(onClick);
						break;
					}
					
				} else {
					holder.rlJudge.setVisibility(View.GONE);
					holder.rlJudgeResult.setVisibility(View.GONE);
				}
				
				holder.ivMsg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(context, BaidaZoomImageActivty.class);
						intent.putExtra("url", msg.getRef());
						startActivity(intent);
					}
				});
			}
			
			return v;
		}
		
	}
	
	/**
	 * The custom layout fills tvTime, tvMsg, ivMsg, ivStatus and pbWait. The agent layout fills
	 * tvTime, tvNick, tvMsg, ivMsg, rlJudge and rlJudgeResult. The fields left null are how
	 * getView tells which layout a recycled view holds.
	 */
	class ViewHolder{
		public TextView tvTime;
		public TextView tvNick;
		public TextView tvMsg;
		public ImageView ivMsg;
		public RelativeLayout rlJudge;
		public RelativeLayout rlJudgeResult;
		public ImageView ivStatus;
		public ProgressBar pbWait;
	}
	
	
	/**
	 * Turns a tap on a rating view into a judgment sent through autoReplyJudge. Good views send 1,
	 * bad views send 0, and any other view also sends 1. Only on retCode 0 is the result stored in
	 * the row, so the next bind shows the result panel instead of the buttons.
	 */
	class JudgeOnClickListener implements View.OnClickListener {

		private int judgeResult;
		private String original;
		private int index;

		public JudgeOnClickListener(String original, int index) {
			this.original = original;
			this.index = index;
		}

		public void onClick(View v) {
			if (v.getId() == R.id.baida_iv_good
					|| v.getId() == R.id.baida_tv_good) {
				judgeResult = 1;
			} else if (v.getId() == R.id.baida_iv_bad
					|| v.getId() == R.id.baida_tv_bad) {
				judgeResult = 0;
			} else {
				judgeResult = 1;
			}

			// The row is looked up by the index saved at bind time and captured before the async
			// call.
			final BaidaMsg bdMsg = msgList.get(index);
			BaidaManager.getInstance().autoReplyJudge(judgeResult, original,
					new SendCallback() {
						public void onResult(int retCode, String msg) {
							if (retCode == 0) {
								bdMsg.setJudgeResult(judgeResult);
								
								if(adapter != null){
									adapter.notifyDataSetChanged();
								}

								pullLv.setSelection(pullLv.getCount() - 1);
							}
						}
					});
		}
	}


	/**
	 * A pull loads older history with isFirst false, which keeps the current view position.
	 */
	public void onRefresh() {
		getHistoryMsg(false);
	}
	
	/**
	 * Gets the SDK's init result and pushed messages, and changes the shared list and init state.
	 */
	class BaidaSdkCallBack implements BaidaCallback{

		public void onInit(int retCode, String msg) {
			if(retCode == 0){
				if(rlLoading.getVisibility() == View.VISIBLE){
					rlLoading.setVisibility(View.GONE);
				}
				initFlag = true;
				getHistoryMsg(true);
			}else{
				BaidaTools.showToast(context, getResources().getString(R.string.baida_agent_connecting_error_net_uavailabl));
				Log.e("TEST", "code:"+retCode+",retMsg:" + msg);
			}
			
			// Passes on initFlag after both success and failure, so OnlineServiceManager gets
			// false when init fails.
			OnlineServiceManager.getInstance().setInitFlag(initFlag);
		}

		/**
		 * Adds a received message as an already-sent row with msgDirection 2. When rsf is 1,
		 * judgeResult starts at -1 so the rating buttons appear. Other return codes are ignored.
		 */
		public void onNewMsg(int retCode, String msg, MessageInfo message) {
			if(retCode == 0){
				BaidaMsg bmsg = new BaidaMsg();
	        	bmsg.setType(message.getType());
	        	bmsg.setContent(message.getContent());
	        	bmsg.setRef(message.getRef());
	        	bmsg.setTime(message.getTime());
	        	bmsg.setLastTime(lastTime);
	        	
	        	lastTime = message.getTime();
	        	
	        	bmsg.setNick(message.getUserNick());
	        	bmsg.setHead(message.getUserHead());
	        	bmsg.setSendFlag(1);
	        	bmsg.setMsgDirection(2);
	        	bmsg.setOriginal(message.getOriginal());
	        	bmsg.setRsf(message.getRsf());
	        	
	        	if(bmsg.getRsf() == 1){
		        	bmsg.setJudgeResult(-1);
		        }
	        	
	        	bmsg.setId(message.getId());
	        	
	        	msgList.add(bmsg);
	        	
	        	if(adapter != null){
	        		adapter.notifyDataSetChanged();
	        		
	        		// Scrolls after 500 ms instead of at once, after the list has had time to
	        		// refresh.
	        		Handler handler = new Handler();
		    		handler.postDelayed(new Runnable() {
		    			public void run() {
		    				pullLv.setSelection(pullLv.getCount() - 1);
		    			}
		    		}, 500);
	        	}
			}
		}
	}
	
	/**
	 * 获取历史会话
	 */
	private void getHistoryMsg(final boolean isFirst){
		BaidaManager.getInstance().getHistoryList(new GetHistoryCallback() {
			public void onResult(int retCode, String msg, List msgArr) {
				if(retCode == 0 && msgArr != null){
					if(msgArr.size() >= 1){
						List tmp = new ArrayList();
		                // Walks the page from its end to its start. Each row gets the time of the
		                // element after it as its lastTime, and the last element gets 0. For a
		                // page [A,B,C], C gets 0, B gets C's time, and A gets B's time.
		                for (int i = msgArr.size() - 1; i > -1; i--) {
		                	MessageInfo message = (MessageInfo) msgArr.get(i);
		                    BaidaMsg bdMsg = new BaidaMsg();
		                    bdMsg.setId(message.getId());
		                    bdMsg.setType(message.getType());
		                    bdMsg.setContent(message.getContent());
		                    bdMsg.setRef(message.getRef());
		                    bdMsg.setTime(message.getTime());
		                    bdMsg.setNick(message.getUserNick());
		                    bdMsg.setHead(message.getUserHead());
		                    bdMsg.setLastTime(historyLastTime);
		                    
		                    historyLastTime = message.getTime();
		                    
		                    bdMsg.setOriginal(message.getOriginal());
		                    bdMsg.setRsf(message.getRsf());
		                    bdMsg.setSendFlag(1);
		                    // The sender value is used directly as the direction, so only sender 1
		                    // is drawn with the customer layout.
		                    bdMsg.setMsgDirection(message.getSender());

		                    tmp.add(0, bdMsg);
		                }

		                historyLastTime = 0;
		                
		                // Putting each element at index 0 reverses tmp. For [A,B,C], msgList now
		                // starts C, B, A, so each row's lastTime is the time of the row shown just
		                // above it.
		                for (int i = 0; i < tmp.size(); i++) {
		                	msgList.add(0, (BaidaMsg) tmp.get(i));
		                }
		                
		                adapter.notifyDataSetChanged();
		                final int len = msgArr.size();
		                
		                if(isFirst){
			                new Handler().postDelayed(new Runnable() {
								public void run() {
									pullLv.setSelection(pullLv.getCount() - 1);
								}
							}, 500);
		                }else{
		                	new Handler().postDelayed(new Runnable() {
								public void run() {
									// The len new rows take positions 0 to len-1. Selecting len
									// keeps the row that was at the top before the load as the
									// first visible row.
									pullLv.setSelection(len);
								}
							}, 500);
		                }
		                
					}else{
						if(!isFirst){
							BaidaTools.showToast(context, "没有更多消息");
						}
					}
				}else{
					if(!isFirst){
						BaidaTools.showToast(context, "获取历史消息失败");
					}
				}
				
				// Runs on every path, so the pull header is always released, even after an error
				// or an empty page.
				pullLv.onRefreshComplete();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Passes this screen's resume to BaidaManager; onPause below does the same for pause.
		BaidaManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaidaManager.getInstance().onPause();
	}

}
