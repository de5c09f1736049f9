/*
 * Lists the titles of the shows in use, read once from the store when the screen is created. The
 * list does not follow later changes until the activity is created again.
 */
package com.daltedex.module_callershow.mycallershow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.datasource.UsingShowItemManager;
import com.daltedex.module_callershow.net.models.ShowListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * My caller shows: the titles of the shows in use, or a note when none is.
 */
public class MyCallerShowActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCallerShowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_my_caller_show_activity);
        List<String> titles = new ArrayList<>();
        // Titles appear in the order the store returns the shows. A show with no title adds a null
        // entry.
        for (ShowListModel.Data show : UsingShowItemManager.getInstance().getAllUsingCallerShow()) {
            titles.add(show.title);
        }
        ListView list = findViewById(R.id.my_caller_show_list);
        // The empty view is shown in place of the list whenever titles is empty.
        list.setEmptyView(findViewById(R.id.my_caller_show_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }
}
