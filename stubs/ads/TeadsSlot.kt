// Stand-in for the Teads SDK's advert slot (see teads/TeadsController.kt): it holds the container
// that an advert would play in, and plays none.
package ads

import android.widget.FrameLayout

class TeadsSlot(val container: FrameLayout)
