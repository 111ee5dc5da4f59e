package net.torvomex.app.ui.specify_playlist.activities

import android.os.Bundle
import net.torvomex.app.R
import net.torvomex.app.ui.BaseActivity
import net.torvomex.app.ui.specify_playlist.SpecifyPlayListFragment

/**
 * Shows one playlist, named by the play_list_name extra, in a SpecifyPlayListFragment.
 */
class SpecPlayListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_spec_play_list)
        // The theme has no action bar; the toolbar carries the fragment's options menu.
        setSupportActionBar(findViewById(R.id.toolbar))
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            val fragment = SpecifyPlayListFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        SpecifyPlayListFragment.PLAY_LIST_NAME,
                        intent.getStringExtra(SpecifyPlayListFragment.PLAY_LIST_NAME)
                    )
                }
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, SpecifyPlayListFragment.TAG)
                .commit()
        }
    }
}
