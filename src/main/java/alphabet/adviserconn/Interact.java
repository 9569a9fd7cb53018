/*
 * Drives a scripted chat on the UI thread. Timer tasks call waitClick, confirmSelect or branch
 * again and again, and each call adds the next line of a string-array resource to the adapter.
 * When the array runs out, the call hands control to the user or to the next task. The methods
 * share position, count, playerCount and timer. Each transition cancels the current task and timer
 * and builds a new Timer before scheduling the next task, because a cancelled java.util.Timer
 * accepts no more tasks. After each user reply, the chat list, the next chapter name and
 * playerCount are saved through SPUtil.
 */
package alphabet.adviserconn;

import alphabet.adviserconn.utils.SPUtil;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 云顾问项目的业务处理类
 */

public class Interact {
	/**
	 * Delay and period in milliseconds that heroOffline uses when scheduling.
	 */
	public static int INTERVAL = 300;
	public static int LONG_INTERVAL = 300;
	public static int SHORT_INTERVAL = 300;
	public static int INTERVAL1 = 5000;
	public static int INTERVAL2 = 5000;
	public static int INTERVAL3 = 5000;
	/**
	 * Layout codes stored in ChatBean.layoutType. An IMAGE entry with empty content serves as the
	 * waiting placeholder at the end of the list.
	 */
	public static int LEFT_TEXT = 0;
	public static int RIGHT_TEXT = 1;
    public static int LEFT_IMAGE = 2;
    public static int RIGHT_IMAGE = 3;
    public static int LEFT_VOICE = 4;
    public static int RIGHT_VOICE = 5;

	String charpter = "";
	Timer timer = new Timer();
	/**
	 * Adapter index where the next message goes. While a line is pending, it points at the
	 * placeholder that addList or playerEnter removes.
	 */
	int position = 0;
	/**
	 * Index of the next line to show from array. It is reset to 0 whenever a new task starts.
	 */
	int count = 0;
	/**
	 * Index into the player text arrays. Each typed reply advances it by 1 and each pair of
	 * choices by 2, and it is saved under "playerCount".
	 */
	int playerCount = 0;
	EditText sendEt;
	ImageView sendIv;
	ChatAdapter chatAdapter;
	RecyclerView recyclerView;
	ArrayList<ChatBean> chatList;
	Resources resources;
	TextView selectOne;
	TextView selectTwo;
	TextView title;
	SPUtil spUtil;
	Activity activity;
	String[] array;

	public Interact(EditText sendEt, ImageView sendIv, ChatAdapter chatAdapter,
					RecyclerView recyclerView, ArrayList<ChatBean> chatList,
					Resources resources, TextView selectOne, TextView selectTwo,
					TextView title, String charpter, SPUtil spUtil, Activity activity,
					Timer timer, int position, int count, int playerCount, String[] array) {
		this.sendEt = sendEt;
		this.sendIv = sendIv;
		this.chatAdapter = chatAdapter;
		this.recyclerView = recyclerView;
    	this.chatList = chatList;
    	this.resources = resources;
		this.selectOne = selectOne;
		this.selectTwo = selectTwo;
		this.title = title;
		this.charpter = charpter;
		this.spUtil = spUtil;
		this.activity = activity;
		// Replaces the Timer from the field initializer, so the caller's timer is the one that
		// tasks are scheduled on and cancelled on.
		this.timer = timer;
		this.position = position;
		this.count = count;
		this.playerCount = playerCount;
		this.array = array;
	}

	// 播放文字并等待用户文字回复
	void waitClick(final int text, final TimerTask currTask, final int playerText,
				   final TimerTask newTask, final String newText, final int interval) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				disableInteract();

				// The array is reloaded on every tick while count carries over between ticks. With
				// a 3-line array, the first three calls add lines and the fourth takes the else
				// branch.
				array = resources.getStringArray(text);
				if (count < array.length)
					addList();
				else {
					// Stops the reading task and shows the user's placeholder, then pre-fills the
					// field with the next scripted reply.
					playerWrite(currTask);
					// 等待用户文字回复
					sendEt.setText(resources.getStringArray(playerText)[playerCount++]);

					sendIv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// playerEnter creates the fresh Timer that the schedule call below
							// needs, because playerWrite cancelled the old one.
							playerEnter();
							//本地化存储聊天记录
							spUtil.setDataList("chat", chatList);
							spUtil.putString("charpter", newText);
							spUtil.putInt("playerCount", playerCount);
							count = 0;
							timer.schedule(newTask, interval, interval);
						}
					});
					// Only the send button is re-enabled; the text field stays disabled, so the
					// pre-filled line is what gets sent.
					sendIv.setEnabled(true);
				}
			}
		});
	}

	// 播放文字并等待用户二选一
	void confirmSelect(final int text, final TimerTask currTask, final TimerTask newTask1,
					   final String newText1,final TimerTask newTask2, final String newText2,
					   final int interval){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				disableInteract();
				
				array = resources.getStringArray(text);
				if (count < array.length)
					addList();
				else {
					playerWrite(currTask);
					// Takes two consecutive entries, so playerCount has already advanced by 2
					// before either click saves it.
					playerSelect();
					selectOne.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Replaces the RIGHT_IMAGE placeholder at position with the chosen
							// text.
							chatAdapter.removeData(position);
							chatAdapter.addData(position, new ChatBean(selectOne.getText().toString(),RIGHT_TEXT));
							recyclerView.scrollToPosition(position);
							selectFinish();
							//本地化存储聊天记录
							spUtil.setDataList("chat", chatList);
							spUtil.putString("charpter", newText1);
							spUtil.putInt("playerCount", playerCount);
							timer.schedule(newTask1, interval, interval);
						}
					});
					selectTwo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							chatAdapter.removeData(position);
							chatAdapter.addData(position, new ChatBean(selectTwo.getText().toString(),
									RIGHT_TEXT));
							recyclerView.scrollToPosition(position);
							selectFinish();
							//本地化存储聊天记录
							spUtil.setDataList("chat", chatList);
							spUtil.putString("charpter", newText2);
							spUtil.putInt("playerCount", playerCount);
							timer.schedule(newTask2, interval, interval);
						}
					});
				}
			}
		});
	}

	// 播放文字并进入下一剧情
	void branch(final int text, final TimerTask currTask, final TimerTask newTask,
			final  int interval){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				disableInteract();
				
				array = resources.getStringArray(text);
				if (count < array.length)
					addList();
				else {
					// There is no user turn here. The finished array leads straight to newTask,
					// after a placeholder is added at position, which addList left empty after the
					// last line.
					currTask.cancel();
					timer.cancel();
					timer = new Timer();
	    			count = 0;
					// 显示等待回复
					chatAdapter.addData(position, new ChatBean("", LEFT_IMAGE));
					recyclerView.scrollToPosition(position);
					timer.schedule(newTask, interval, interval);
				}
			}
		});
	}

	void playerSelect() {
		// With playerCount at 4, the buttons get entries 4 and 5 and playerCount becomes 6. An
		// array shorter than that throws ArrayIndexOutOfBoundsException.
		selectOne.setText(resources.getStringArray(R.array.text0000)[playerCount++]);
		selectTwo.setText(resources.getStringArray(R.array.text0000)[playerCount++]);
		selectOne.setEnabled(true);
		selectTwo.setEnabled(true);
	}

	void disableInteract() {
		sendEt.setEnabled(false);
		selectOne.setEnabled(false);
		selectTwo.setEnabled(false);
		sendIv.setEnabled(false);
	}

	void selectFinish() {
		selectOne.setText("");
		selectTwo.setText("");
		disableInteract();
		
		// playerWrite cancelled the previous timer, so a new one is needed before the click
		// handler schedules the next task.
		timer = new Timer();
		count = 0;
		// Pre-increment keeps the chosen reply at the old position and puts the waiting
		// placeholder just after it.
		chatAdapter.addData(++position, new ChatBean("", LEFT_IMAGE));
	}
	
	void heroOffline(final TimerTask nextTask) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				title.setText("云顾问");
	        	// Stops whatever task is running before scheduling nextTask at the fixed
	        	// INTERVAL.
	        	timer.cancel();
	        	timer = new Timer();
				chatAdapter.addData(position, new ChatBean("", LEFT_IMAGE));
				recyclerView.scrollToPosition(position);
				count = 0;
        		timer.schedule(nextTask, INTERVAL, INTERVAL);
			}
		});
	}
	
	void addList(){
		chatAdapter.removeData(position);
		chatAdapter.addData(position++, new ChatBean(array[count++], LEFT_TEXT));
		if(count < array.length)
			chatAdapter.addData(position, new ChatBean("", LEFT_IMAGE));
		recyclerView.scrollToPosition(position);
	}

	/**
	 * Same steps as addList, but the line is added with the LEFT_VOICE layout.
	 */
	void addLeftVoiceList(){
		chatAdapter.removeData(position);
		chatAdapter.addData(position++, new ChatBean(array[count++], LEFT_VOICE));
		if(count < array.length)
			chatAdapter.addData(position, new ChatBean("", LEFT_IMAGE));
		recyclerView.scrollToPosition(position);
	}
	
	/**
	 * Cancels both the task and its timer, so the caller must create a new Timer before scheduling
	 * again.
	 */
	void playerWrite(TimerTask chatTask) {
		chatTask.cancel();
		timer.cancel();
		
		// 显示"用户发送消息页面"
		chatAdapter.addData(position, new ChatBean("", RIGHT_IMAGE));
		recyclerView.scrollToPosition(position);
	}

	// 发送用户消息
	private void playerEnter(){
		timer = new Timer();
		// Removes the RIGHT_IMAGE placeholder. When the field is empty, nothing replaces it and
		// position is not advanced.
		chatAdapter.removeData(position);
		if (!"".equals(sendEt.getText().toString())) {
			chatAdapter.addData(position, new ChatBean(sendEt.getText().toString(), RIGHT_TEXT));
			sendEt.setText("");
			sendIv.setEnabled(false);
			count = 0;
			// 显示等待回复
			chatAdapter.addData(++position, new ChatBean("", LEFT_IMAGE));
		}
	}
	
	/**
	 * Enabling also focuses the field; disabling also clears any typed text.
	 */
	private void toggleEditText(boolean isEnable){
		if(isEnable){
			sendEt.setEnabled(true);
			sendIv.setEnabled(true);
			sendEt.requestFocus();
		}else{
			sendEt.setText("");
			sendEt.setEnabled(false);
			sendIv.setEnabled(false);
		}
	}
}
