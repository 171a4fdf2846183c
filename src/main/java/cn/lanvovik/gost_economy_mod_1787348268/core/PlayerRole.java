package cn.lanvovik.gost_economy_mod_1787348268.core;

/**
 * 玩家身份定义。
 * MOTHER 属于幽冥（鬼分支）。
 */
public enum PlayerRole {
    HUMAN,          // 人类
    GHOST,          // 幽冥
    MOTHER,         // 母亲（幽冥分支）
    HUNTER,         // 猎魔人
    HOLY_GUARDIAN,  // 圣洁守护者（人类分支）
    REDEEMER;       // 救赎者（人类分支，持有神之救赎）

    /**
     * HUNTER belongs to the human side.
     */
    public boolean isHuman() { return this == HUMAN || this == HOLY_GUARDIAN || this == REDEEMER || this == HUNTER; }
    public boolean isGhost() { return this == GHOST || this == MOTHER; }
}
