/*
 * Names three match phases, declared in order: IDLE, PREPARATION, GAME.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

public enum GamePhase {
    IDLE,
    PREPARATION,
    GAME;
}
