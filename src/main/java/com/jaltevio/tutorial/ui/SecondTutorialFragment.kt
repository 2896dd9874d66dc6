/*
 * Second tutorial page; it only inflates its layout and has no logic.
 */
package com.jaltevio.tutorial.ui

import androidx.fragment.app.Fragment
import com.jaltevio.tutorial.R

class SecondTutorialFragment : Fragment(R.layout.second_tutorial_fragment)
