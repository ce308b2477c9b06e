/* Stand-in for the Youku game SDK: what its callbacks hand back. */
package com.youku.gamesdk.data;

public class Bean {
}
