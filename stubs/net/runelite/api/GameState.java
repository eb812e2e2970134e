/* Stand-in of the game client's API for this plug-in: only the members its code calls. */
package net.runelite.api;

public enum GameState
{
	LOGIN_SCREEN,
	LOADING,
	LOGGED_IN,
	HOPPING
}
