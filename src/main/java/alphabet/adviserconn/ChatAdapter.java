/*
 * Shows the chat list in a RecyclerView, one row per ChatBean, with the bean's layoutType as the
 * view type. onCreateViewHolder sets a row's side and picture once per type from the type number
 * alone, and onBindViewHolder only fills in the text, so a holder reused for the same type keeps
 * both. The list is the caller's own object, not a copy, so rows changed through addData and
 * removeData are seen by everyone else holding it.
 */
package alphabet.adviserconn;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 聊天列表的适配器：每种 layoutType 一种行，LEFT_* 在左，RIGHT_* 在右
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
	// 各 layoutType 行的图片，0 表示没有
	static final int[] IMAGES = {0, 0, R.drawable.wait, R.drawable.turn, R.drawable.voice, R.drawable.voice};
	ArrayList<ChatBean> chatList;

	public ChatAdapter(ArrayList<ChatBean> chatList) {
		this.chatList = chatList;
	}

	public void addData(int position, ChatBean bean) {
		chatList.add(position, bean);
		notifyItemInserted(position);
	}

	// After an empty send no row may stand at position: the list stays as it is.
	public void removeData(int position) {
		// A position equal to or past the end is ignored rather than throwing, and nothing is
		// notified.
		if (position < chatList.size()) {
			chatList.remove(position);
			notifyItemRemoved(position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return chatList.get(position).getLayoutType();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_chat, parent, false);
		// The RIGHT_* values are odd.
		if (viewType % 2 == 1)
			view.setGravity(Gravity.END);
		ViewHolder holder = new ViewHolder(view);
		// Type 3, for example, gets the turn picture and, being odd, the right side; types 0 and 1
		// show text only.
		if (IMAGES[viewType] == 0)
			holder.image.setVisibility(View.GONE);
		else
			holder.image.setImageResource(IMAGES[viewType]);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.text.setText(chatList.get(position).getContent());
	}

	@Override
	public int getItemCount() {
		return chatList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView text;

		ViewHolder(View view) {
			super(view);
			image = view.findViewById(R.id.image);
			text = view.findViewById(R.id.text);
		}
	}
}
