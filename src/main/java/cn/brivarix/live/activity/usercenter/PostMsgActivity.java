package cn.brivarix.live.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleActivity;
import cn.brivarix.live.adapter.PostMsgPicAdapter;
import cn.brivarix.live.album.ChoosePicActivity;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.util.SPConfigUtil;

import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Writing a post: a text and up to nine pictures (the grid ends with an "add" cell while fewer
 * are chosen). Publishing stores the draft (SP_POST_MSG_CONTENT, and SP_POST_MSG_PIC_URL as the
 * local paths joined by ';') and posts EVENT_POST_MESSAGE; the user page's post list
 * (UserCenterDynamicFragment) uploads the pictures and creates the post from that draft.
 */
public class PostMsgActivity extends BaseTitleActivity {

    static final int MAX_PICS = 9;
    private static final int REQUEST_ADD_PIC = 0x1227;
    /**
     * Result code of ChoosePicActivity when it returns added pictures under "SELECT".
     */
    private static final int RESULT_ADD_PIC = 0x1228;
    private static final String EXTRA_PICS = "EXTRA_PICS";

    private EditText contentEdit;
    private PostMsgPicAdapter picAdapter;
    private final List<String> pics = new ArrayList<>();

    public static Intent getSrartActIntent(Context context, ArrayList<String> paths) {
        Intent intent = new Intent(context, PostMsgActivity.class);
        intent.putStringArrayListExtra(EXTRA_PICS, paths);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContent(R.layout.brivarix_activity_post_msg);
        setMainTitle(R.string.brivarix_post_msg_title);
        setMainNext(getString(R.string.brivarix_post_msg_publish));
        mTvBaseNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        contentEdit = (EditText) findViewById(R.id.et_post_content);
        RecyclerView picList = (RecyclerView) findViewById(R.id.rv_post_pics);
        picList.setLayoutManager(new GridLayoutManager(this, 4));
        // Pictures chosen before this screen opened; null when none were passed.
        ArrayList<String> chosen = getIntent().getStringArrayListExtra(EXTRA_PICS);
        if (chosen != null) {
            pics.addAll(chosen);
        }
        // Adds the trailing add cell: 3 passed pictures give 4 cells, and 9 give 9 cells with no
        // add cell.
        withAddSlot(pics);
        picAdapter = new PostMsgPicAdapter(this, pics);
        picAdapter.setOnItemOnClickListener(new PostMsgPicAdapter.OnItemClickListener() {
            @Override
            public void onItemOnClickListener(int position) {
                // Only the empty add cell opens the picker; picture cells do nothing here.
                if (position >= 0 && position < pics.size() && TextUtils.isEmpty(pics.get(position))) {
                    addPictures();
                }
            }
        });
        picList.setAdapter(picAdapter);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks whether publishing is possible.
                setPostButton(pics.size());
            }
        });
        setPostButton(pics.size());
    }

    /**
     * Keeps one empty "add" cell at the end while fewer than MAX_PICS pictures are chosen.
     */
    static void withAddSlot(List<String> list) {
        // remove("") drops one match per call, so this loop runs until no add cell is left.
        while (list.remove("")) {
            // drop every add cell first
        }
        // Pictures beyond MAX_PICS are cut from the end.
        while (list.size() > MAX_PICS) {
            list.remove(list.size() - 1);
        }
        if (list.size() < MAX_PICS) {
            // The add cell always sits last, after all pictures.
            list.add("");
        }
    }

    static int countPictures(List<String> list) {
        // Counts pictures only. Add cells and null entries are skipped.
        int count = 0;
        for (String path : list) {
            if (!TextUtils.isEmpty(path)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Publishing is possible with a text or at least one picture. size is the grid's cell count,
     * where 1 means only the add cell is left.
     */
    public void setPostButton(int size) {
        boolean hasText = contentEdit != null && contentEdit.getText().toString().trim().length() > 0;
        // e.g. 2 cells means 1 picture plus the add cell. countPictures decides from the list
        // itself whatever size was passed.
        boolean hasPics = size > 1 || countPictures(pics) > 0;
        mTvBaseNext.setEnabled(hasText || hasPics);
        mTvBaseNext.setAlpha(hasText || hasPics ? 1f : 0.4f);
    }

    private void addPictures() {
        // Passes the number of pictures already chosen.
        startActivityForResult(ChoosePicActivity.getSrartActIntent(this, true, countPictures(pics)), REQUEST_ADD_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request with RESULT_ADD_PIC and data is used. Other results leave the grid
        // unchanged.
        if (requestCode == REQUEST_ADD_PIC && resultCode == RESULT_ADD_PIC && data != null) {
            ArrayList<String> added = data.getStringArrayListExtra("SELECT");
            if (added != null) {
                // withAddSlot below drops every add cell anyway. New pictures go after the
                // existing ones.
                pics.remove("");
                pics.addAll(added);
                withAddSlot(pics);
                picAdapter.notifyDataSetChanged();
                setPostButton(pics.size());
            }
        }
    }

    private void publish() {
        String content = contentEdit.getText().toString().trim();
        StringBuilder paths = new StringBuilder();
        // Joins non-empty paths with ';', e.g. paths a and b give "a;b". The add cell never
        // reaches the draft.
        for (String path : pics) {
            if (!TextUtils.isEmpty(path)) {
                if (paths.length() > 0) {
                    paths.append(';');
                }
                paths.append(path);
            }
        }
        // An empty post saves and posts nothing, and the page stays open.
        if (content.isEmpty() && paths.length() == 0) {
            return;
        }
        // The draft is stored before the event goes out, because the post list reads it when
        // handling EVENT_POST_MESSAGE.
        SPConfigUtil.save("SP_POST_MSG_CONTENT", content);
        SPConfigUtil.save("SP_POST_MSG_PIC_URL", paths.toString());
        EventReport.onEvent(this, "publish_click");
        RxBus.get().post("EVENT_POST_MESSAGE", new Object());
        finish();
    }
}
