/*
 * Holds one user's saved progress: the user name, a chaos value, the chapter name and the chat
 * history as ChatBean objects, exposed through plain getters and setters.
 */
package alphabet.adviserconn;

import java.util.ArrayList;

public class LoginUser {

    private String userName; // 用户名
    private int chaos;
    private String charpter; // 章节
    /**
     * The setter stores the given list reference and the getter returns that same reference, with
     * no copy made.
     */
    private ArrayList<ChatBean> chatBeen; // 聊天内容

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getChaos() {
        return chaos;
    }

    public void setChaos(int chaos) {
        this.chaos = chaos;
    }

    public String getCharpter() {
        return charpter;
    }

    public void setCharpter(String charpter) {
        this.charpter = charpter;
    }

    public ArrayList<ChatBean> getChatBeen() {
        return chatBeen;
    }

    public void setChatBeen(ArrayList<ChatBean> chatBeen) {
        this.chatBeen = chatBeen;
    }
}
