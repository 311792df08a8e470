/*
 * Hosts the member-editing screen: newIntent packs a class room id into an Intent, and onCreate
 * reads it back and shows ClassRoomEditMemberFragment for that id in a single-content layout.
 */
package net.calrovex.android.views.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseActivity;

public class ClassRoomEditMemberActivity extends GZBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_single_content);
        
        // Read with the same key newIntent writes; newInstance unboxes it with putLong, so the
        // extra must be set and non-null.
        Long classRoomId = (Long)getIntent().getSerializableExtra("classRoomId");
        openContent(ClassRoomEditMemberFragment.newInstance(classRoomId));
    }
    
    public static Intent newIntent(Context context, Long classRoomId) {
        Intent intent = new Intent(context, ClassRoomEditMemberActivity.class);
        intent.putExtra("classRoomId", classRoomId);
        return intent;
    }
}
