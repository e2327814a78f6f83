/*
 * Checks the team screen. One tab lists the members who joined by my invitation, and a second tab
 * lists those they invited in turn; both are fetched from the server eight at a time. register's
 * third argument is the inviter's phone, so each test builds a two-level tree before launching the
 * screen. It then compares the header counts and the rows of each tab.
 */
package com.nornevel.component_mine.ui.myteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

public class MyTeamActivityTest extends AppTest {

    /** Two members joined through my invitation and one through theirs. */
    @Test
    public void teamShowsCountsAndBothMemberLists() throws Exception {
        signUp("13900001461", "secret1");
        register("13900001462", "secret1", "13900001461");
        register("13900001463", "secret1", "13900001461");
        // This member is invited by a first-level member, so the tree holds two members on the
        // first level and one below them.
        register("13900001464", "secret1", "13900001462");

        MyTeamActivity team = launch(MyTeamActivity.class, new Intent());
        View root = team.getWindow().getDecorView();
        RecyclerView list = team.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("2", text(root, R.id.tv_all1));
        assertEquals("2", text(root, R.id.tv_all2));
        // tv_all4 counts both levels: 2 + 1 = 3, and 1 in the next test, which has a single
        // member.
        assertEquals("3", text(root, R.id.tv_all4));
        // Rows show the registered phone in the nickname field.
        assertEquals("13900001462", text(row(list, 0), R.id.tv_nickname));

        team.findViewById(R.id.xiashu2).performClick();
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("13900001464", text(row(list, 0), R.id.tv_nickname));
    }

    /** With no member of the second level, its tab lists nobody (not the first level's members). */
    @Test
    public void anEmptyLevelListsNobody() throws Exception {
        signUp("13900001465", "secret1");
        register("13900001466", "secret1", "13900001465");
        MyTeamActivity team = launch(MyTeamActivity.class, new Intent());
        View root = team.getWindow().getDecorView();
        RecyclerView list = team.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        team.findViewById(R.id.xiashu2).performClick();
        // Switching to the empty level must clear the rows the first tab left in the adapter.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 0));
        assertEquals("1", text(root, R.id.tv_all4));
    }

    /** Nine members of the first level come in two pages of eight. */
    @Test
    public void theNinthMemberLoadsAtTheEndOfTheList() throws Exception {
        signUp("13900001470", "secret1");
        // The phones end in 1 to 9, making nine first-level members, one more than a page.
        for (int i = 1; i <= 9; i++) register("1390000147" + i, "secret1", "13900001470");
        MyTeamActivity team = launch(MyTeamActivity.class, new Intent());
        RecyclerView list = team.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> members = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitUntil(() -> members.getData().size() == 8));
        assertTrue(waitUntil(() -> {
            row(list, 0);
            return members.getData().size() == 9;
        }));
    }
}
