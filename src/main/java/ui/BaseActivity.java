/*
 * Gives each screen a toolbar, set as its action bar with an up arrow, then lets the subclass fill
 * the screen through showContent, which runs last in onCreate.
 */
package ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.samsung.SMT.R;

/**
 * A screen with a toolbar whose up arrow goes back, above the container R.id.fragment_container
 * that showContent fills.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract void showContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolBar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // This runs after setContentView, so the container the subclass fills already exists.
        showContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back and is consumed; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
