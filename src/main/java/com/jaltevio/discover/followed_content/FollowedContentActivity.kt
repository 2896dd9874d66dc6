/*
 * Hosts one followed-content fragment, chosen by an int extra that createIntent writes, and shows
 * that fragment's edit state in a toolbar menu item. onCreate registers an attach listener before
 * it commits the fragment. When the fragment attaches, attachFragment stores it, registers this
 * activity as its EditModeView and sets up the toolbar with the fragment's title. The fragment
 * then calls setEditMode and setEditHidden. Their values are cached so onCreateOptionsMenu can
 * apply them if the menu is built later. The back button and the edit action are both forwarded to
 * the fragment's toggleEditMode.
 */
package com.jaltevio.discover.followed_content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ce.ToolbarUtils
import dagger.hilt.android.AndroidEntryPoint
import com.jaltevio.discover.R
import model.FollowedItem
import com.jaltevio.discover.followed_content.authors.AuthorsFragmentFactory
import com.jaltevio.discover.followed_content.tags.ContentFragmentFactory

@AndroidEntryPoint(BaseActivity::class)
class FollowedContentActivity : Hilt_FollowedContentActivity(), EditModeView {
  /**
   * Assigned only in attachFragment, so onBackPressed and onOptionsItemSelected rely on the
   * fragment having attached first.
   */
  private lateinit var fragment: FollowedContentFragment

  /**
   * Null until onCreateOptionsMenu runs; until then the setters only record their flags.
   */
  private var editModeMenuItem: MenuItem? = null

  /**
   * Cached so that state reported before the menu exists is applied once the menu is inflated.
   */
  private var editMode = false
  private var editHidden = false

  /**
   * Looked up on first use, which has to come after setContentView; the !! fails if the layout has
   * no such toolbar.
   */
  private val toolbarLazy: Lazy<Toolbar> = lazy { findViewById<Toolbar>(R.id.activity_followed_content_toolbar)!! }

  override fun setEditMode(editMode: Boolean) {
    this.editMode = editMode
    editModeMenuItem?.let { item ->
      item.setIcon(
        if (editMode)
          R.drawable.ic_mode_edit_close
        else
          R.drawable.ic_mode_edit
      )
    } ?: return
  }

  override fun setEditHidden(editHidden: Boolean) {
    this.editHidden = editHidden
    editModeMenuItem?.let { item ->
      item.isVisible = !editHidden
    } ?: return
  }

  private fun createFragment(): FollowedContentFragment {
    // A missing extra reads as -1, and any value matching neither Tag nor Author throws.
    return when (val type = intent.getIntExtra("extra_followed_content_type", -1)) {
      FollowedItem.Type.Tag.value() -> ContentFragmentFactory.create()
      FollowedItem.Type.Author.value() -> AuthorsFragmentFactory.create()
      else -> throw IllegalArgumentException("Unknown type: $type")
    }
  }

  private fun getToolbar(): Toolbar = toolbarLazy.value

  private fun onFragmentAttached(activity: FollowedContentActivity, manager: FragmentManager, fragment: Fragment) {
    activity.attachFragment(fragment)
  }

  private fun attachFragment(fragment: Fragment) {
    // Other fragment types attaching through the same manager are ignored, so they never replace
    // the stored fragment.
    if (fragment is FollowedContentFragment) {
      this.fragment = fragment
      fragment.setEditModeView(this)
      setupToolbar(fragment)
    }
  }

  private fun setupToolbar(fragment: FollowedContentFragment) {
    val container = findViewById<View>(android.R.id.content)
    val toolbar = getToolbar()
    ToolbarUtils.setup(toolbar, schedulers, this, container, fragment.getToolbarTitle(), false)
  }

  override fun onBackPressed() {
    // Back first leaves edit mode, and it only closes the screen when editing is off.
    if (fragment.isEditMode()) fragment.toggleEditMode()
    else super.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_followed_content)

    // Registered before the transaction, so the attach of the fragment created just below is seen.
    supportFragmentManager.addFragmentOnAttachListener { fragmentManager, fragment ->
      onFragmentAttached(
        this,
        fragmentManager,
        fragment
      )
    }

    // Runs on every onCreate, including recreation, and each time it swaps in a freshly created
    // fragment.
    supportFragmentManager.beginTransaction()
      .replace(R.id.activity_followed_content_fragment, createFragment())
      .commit()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_followed_tags, menu)
    editModeMenuItem = menu.findItem(R.id.action_edit)
    // A new item starts with the icon and visibility from the layout, so the cached state is
    // applied again.
    setEditMode(editMode)
    setEditHidden(editHidden)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.action_edit) {
      // The icon is not changed here; it changes only when setEditMode is called.
      fragment.toggleEditMode()
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onPrepareOptionsMenu(menu: Menu): Boolean {
    return super.onPrepareOptionsMenu(menu)
  }

  companion object {
    /**
     * The key and type.value() must match what createFragment reads, or the activity throws on
     * launch.
     */
    fun createIntent(context: Context, type: FollowedItem.Type): Intent {
      val intent = Intent(context, FollowedContentActivity::class.java)
      intent.putExtra("extra_followed_content_type", type.value())
      return intent
    }
  }
}
