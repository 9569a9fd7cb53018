/*
 * Starts the chat screen, restores any saved chat rows, chapter name and player count, and hands
 * the views, adapter, list and timer to Interact. Each chapter is a TimerTask built by
 * chapter(name), whose run passes a string array, the task itself and the next chapter's task to
 * an Interact method. The chapter names passed alongside those tasks are what the tests find saved
 * under charpter. A fresh start goes through heroOffline with the first chapter, while a resumed
 * one schedules the saved chapter on the shared timer.
 */
package alphabet.adviserconn;

import alphabet.adviserconn.utils.SPUtil;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天界面：开始故事，或从存档处继续
 */
public class MainActivity extends Activity {
	Interact interact;
	ArrayList<ChatBean> chatList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SPUtil spUtil = new SPUtil(this);
		// With no saved chat this is an empty list and charpter is the empty string.
		chatList = spUtil.getDataList("chat");
		String charpter = spUtil.getString("charpter");
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		ChatAdapter chatAdapter = new ChatAdapter(chatList);
		recyclerView.setAdapter(chatAdapter);
		// One timer runs every chapter, and the tests reach it through interact.timer to cancel
		// it; the index passed after it is the last saved row, so 7 rows give 6 and an empty chat
		// gives 0 rather than -1.
		Timer timer = new Timer();
		// A saved chat ends with the placeholder row that the saved chapter writes over.
		interact = new Interact(findViewById(R.id.sendEt), findViewById(R.id.sendIv), chatAdapter,
				recyclerView, chatList, getResources(), findViewById(R.id.selectOne),
				findViewById(R.id.selectTwo), findViewById(R.id.title), charpter, spUtil, this,
				timer, Math.max(chatList.size() - 1, 0), 0, spUtil.getInt("playerCount"), null);
		// A resumed chapter first runs one INTERVAL after launch and then every INTERVAL; if the
		// saved chapter name is empty, the task cancels itself on its first run and nothing more
		// happens.
		if (chatList.isEmpty())
			interact.heroOffline(chapter("text0001"));
		else
			timer.schedule(chapter(charpter), Interact.INTERVAL, Interact.INTERVAL);
	}

	// 章节名对应的剧情；未知的章节名结束故事
	TimerTask chapter(final String name) {
		return new TimerTask() {
			@Override
			public void run() {
				// Each case builds the next chapter's task only when it runs, so chapters are
				// created one at a time; text0003 offers two next chapters, text0004 and text0005,
				// and both of those end with chapter("").
				switch (name) {
				case "text0001":
					interact.branch(R.array.text0001, this, chapter("text0002"), Interact.INTERVAL);
					break;
				case "text0002":
					interact.waitClick(R.array.text0002, this, R.array.text0000,
							chapter("text0003"), "text0003", Interact.INTERVAL);
					break;
				case "text0003":
					interact.confirmSelect(R.array.text0003, this, chapter("text0004"), "text0004",
							chapter("text0005"), "text0005", Interact.INTERVAL);
					break;
				case "text0004":
					interact.branch(R.array.text0004, this, chapter(""), Interact.INTERVAL);
					break;
				case "text0005":
					interact.branch(R.array.text0005, this, chapter(""), Interact.INTERVAL);
					break;
				default:
					// This stops only this task's repeats; the Timer thread itself keeps going.
					cancel();
				}
			}
		};
	}
}
