/*
 * Stand-in for the host game's Cocos2d-x Lua bridge interface (org.cocos2dx.lua.IHandler): a
 * handler the game's Lua code reaches by name through AppInterface. Not part of the SDK.
 */
package org.cocos2dx.lua;

public interface IHandler {

    String handle(AppInterface app, String fun, String arg, String key) throws Exception;
}
