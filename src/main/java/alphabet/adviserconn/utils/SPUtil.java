/*
 * Stores strings and ints in one private preferences file and keeps the chat list as a
 * Java-serialized ArrayList of ChatBean, Base64-encoded into a string entry. setDataList and
 * getDataList are inverses, so the list must be read back with the same ChatBean class that wrote
 * it. Writes use apply, so a later read sees them at once while the disk write happens later.
 */
package alphabet.adviserconn.utils;

import alphabet.adviserconn.ChatBean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * SharedPreferences 存取工具，聊天记录以序列化的 ChatBean 列表保存
 */
public class SPUtil {
	SharedPreferences sp;

	public SPUtil(Context context) {
		sp = context.getSharedPreferences("adviserconn", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public String getString(String key) {
		// A missing key reads as the empty string, which getDataList treats as no saved chat.
		return sp.getString(key, "");
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public int getInt(String key) {
		// A missing key reads as 0, so a first launch starts the player count at zero.
		return sp.getInt(key, 0);
	}

	public void setDataList(String key, ArrayList<ChatBean> list) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(list);
			out.close();
			putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (IOException e) {
			// A list that cannot be serialized surfaces as an unchecked exception instead of a
			// silently lost save.
			throw new RuntimeException(e);
		}
	}

	// 没有存档时返回空列表
	public ArrayList<ChatBean> getDataList(String key) {
		String data = getString(key);
		if (data.isEmpty())
			return new ArrayList<>();
		try {
			return (ArrayList<ChatBean>) new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT))).readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Data that does not decode or deserialize into the list also throws, so a bad save
			// stops the caller rather than resetting the chat.
			throw new RuntimeException(e);
		}
	}
}
