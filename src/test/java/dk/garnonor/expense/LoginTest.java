package dk.garnonor.expense;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;

import dk.garnonor.expense.activities.ExpenseListsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    @Test
    public void startShowsTheLoginFormAfterADelay() {
        MainLoginActivity login = start(MainLoginActivity.class, new Intent());
        View fields = login.findViewById(R.id.input_fields);
        assertFalse(fields.isShown());
        idle(1600);
        assertTrue(fields.isShown());
        assertTrue(shown(login.findViewById(R.id.userName)));
        assertTrue(shown(login.findViewById(R.id.password)));
        assertTrue(shown(login.findViewById(R.id.login_btn)));
        assertTrue(shown(login.findViewById(R.id.forgotten_Pass_text)));
    }

    @Test
    public void loginOpensTheExpenseList() {
        MainLoginActivity login = start(MainLoginActivity.class, new Intent());
        idle(1600);
        ((EditText) login.findViewById(R.id.userName)).setText("john");
        ((EditText) login.findViewById(R.id.password)).setText("john123");
        login.findViewById(R.id.login_btn).performClick();
        await(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(ExpenseListsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(state.AppState.loggedIn);
        assertNotNull(state.AppState.guid);
    }
}
