/*
 * Keeps a chat draft's text, a cursor and the users @-mentioned in it, so that each mention,
 * written as @nickname plus a space, is edited as one block. addChatAtUser inserts a mention at
 * the cursor, first pushing the cursor past any mention it falls inside via shouldBlockInput.
 * isDeleteAtUser tells whether a delete position hits a mention, and removeAtUser cuts that whole
 * mention out. Mentions are found by text search, so shouldBlockInput and isDeleteAtUser look only
 * at each mention string's first occurrence.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:监听聊天信息
 */
public class ChatMessageItem {
    public String chatMesssage;//输入的聊天信息
    public List<User> atUsers = new ArrayList<>();//聊天里面的@用户
    /**
     * Insertion point in chatMesssage; -1 means append at the end.
     */
    public int cursor;


    /**
     * 添加@用户
     */
    public void addChatAtUser(User user) {
        if (atUsers == null) {
            return;
        }
        //判断当前@的用户是否添加到聊天消息的@用户列表中
        for (User atUser : atUsers) {
            // Users are matched by uid, so mentioning the same user again adds neither a list
            // entry nor text.
            if (atUser.uid == user.uid) {
                return;
            }
        }

        atUsers.add(user);
        String emotion = getAtString(user.nickname);

        if (StringUtils.isEmpty(chatMesssage)) {    //还没有编辑
            chatMesssage = emotion;
            cursor = chatMesssage.length();
        } else {         //对已编辑的消息进行插入@
            // For example, in the draft "@Ann hi", cursor 2 lies inside "@Ann ", which spans 0 to
            // 5. The cursor moves to 5, and the new mention goes after the existing one.
            if (cursor > 0) {  //计算插入的点是否在@人名称的中间
                int num = shouldBlockInput(cursor);
                if (num > 0) {  //说明在中间,将光标移到后面
                    cursor = num;
                }
            }
            if (cursor == -1) {
                chatMesssage = chatMesssage + emotion;
                cursor = chatMesssage.length();
            } else if (cursor == 0) {
                chatMesssage = emotion + chatMesssage;
                cursor = emotion.length();
            } else if (cursor < chatMesssage.length()) {
                chatMesssage = chatMesssage.substring(0, cursor) + emotion + chatMesssage.substring(cursor);
                // The cursor lands just past the inserted mention, clamped to the text length.
                int position = cursor + emotion.length() > chatMesssage.length() ? chatMesssage.length() : cursor + emotion.length();
                cursor = position;
            } else {
                chatMesssage = chatMesssage + emotion;
                cursor = chatMesssage.length();
            }

        }
    }

    /**
     * 移除@用户
     */
    public void removeAtUser(int index, User atUser) {
        // Every list entry with the matching uid is removed, walking backwards so that removals do
        // not skip entries.
        if (atUsers != null && atUsers.size() > 0) {
            for (int i = atUsers.size() - 1; i >= 0; i--) {
                User user = atUsers.get(i);
                //删除atUsers中的@用户
                if (user.uid == atUser.uid) {
                    atUsers.remove(user);
                }
            }
        }

        String emotion = getAtString(atUser.nickname);
        int length = emotion.length();
        int chatSize = chatMesssage.length();
        // Walks each occurrence of the mention text until one has index in (start, end], then
        // moves index to that end so that the cut takes exactly the mention.
        int start = chatMesssage.indexOf(emotion);
        int end = start + length;
        //查找光标所在的@用户名称，找不到时start为-1
        while (true) {
            if (start < index && index <= end) {
                index = end;
                break;
            }
            // Gives up with start set to -1 when no occurrence is left or the one just checked
            // reaches the end of the text.
            if (start == -1 || end >= chatSize) {
                start = -1;
                break;
            }
            start = chatMesssage.indexOf(emotion, start + 1);
            end = start + length;
        }
        // For example, in "hi @Ann x" with index 5, the mention spans 3 to 8, so index becomes 8.
        // The text becomes "hi x" with the cursor at 3.
        if (start != -1) {
            if (index < chatMesssage.length()) {
                chatMesssage = chatMesssage.substring(0, index - length) + chatMesssage.substring(index);
                cursor = index - length;
            } else {
                // When the mention ends the text, only the part before it is kept.
                chatMesssage = chatMesssage.substring(0, index - length);
                cursor = index - length;
            }
        }

    }

    private String getAtString(String nickname) {
        return "@" + nickname + " ";
    }

    /**
     * 判断删除的是否@人的名称
     */
    public User isDeleteAtUser(int index) {
        if (atUsers != null && atUsers.size() > 0) {
            for (int i = atUsers.size() - 1; i >= 0; i--) {
                User user = atUsers.get(i);
                String emotion = getAtString(user.nickname);
                int start = chatMesssage.indexOf(emotion);
                int end = start + emotion.length();
                if (index > start && index <= end) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * 记算当前光标的位置是否是在于@的用户之间,若在则将光标移到@的后面，防止在中间插入字符
     */
    public int shouldBlockInput(int index) {
        if (atUsers != null && atUsers.size() > 0) {
            for (int i = atUsers.size() - 1; i >= 0; i--) {
                User user = atUsers.get(i);
                String emotion = getAtString(user.nickname);
                int start = chatMesssage.indexOf(emotion);
                int end = start + emotion.length();
                if (index > start && index < end) {
                    //插入的点在@人名间中间，需要移动到后面。
                    return end;
                }
            }
        }
        return -1;
    }


    /**
     * 获取传递id集合
     */
    public List<Integer> getIdArray() {
        if (atUsers != null && atUsers.size() > 0) {
            int size = atUsers.size();
            List<Integer> idList= new ArrayList<>();
            for (int i = 0; i < size; i++) {
                User user = atUsers.get(i);
                String emotion = getAtString(user.nickname).trim();
                if (chatMesssage.indexOf(emotion) != -1) {
                    idList.add((int) user.uid);
                }
            }
            if (idList != null && idList.size() > 0) {
                return idList;
            }
        }
        return null;
    }
}
