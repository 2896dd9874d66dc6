// Stand-in for the commercial video player SDK's listener interfaces (JwPlayerActivity implements them by these
// names), which no registry serves: one per event of a5.n0_2.
package b5

import a5.b1_2 as ReadyEvent
import a5.d0_2
import a5.h1_2 as PlayEvent
import a5.j0_2
import a5.o0_2
import a5.q0_2
import a5.y0_2

/** Any of the listeners below; the player hands each event to the listeners registered for its kind. */
interface EventListener

/** READY */
interface t0_2 : EventListener { fun R(event: ReadyEvent) }

/** PLAY */
interface h1_2 : EventListener { fun k0(event: PlayEvent) }

/** PAUSE */
interface r0_2 : EventListener { fun i(event: j0_2) }

/** COMPLETE */
interface c1_2 : EventListener { fun g0(event: d0_2) }

/** FULLSCREEN */
interface k0_2 : EventListener { fun e1(fullscreenEvent: q0_2) }

/** ERROR */
interface p0_2 : EventListener { fun R1(event: y0_2) }

/** EXTERNAL_METADATA */
interface b1_2 : EventListener { fun l(event: o0_2) }
