// Stand-in for Minecraft's SwordItem: a tier, attack damage and attack speed.
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final Tier tier;
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(properties);
        this.tier = tier;
        this.attackDamage = attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    public Tier getTier() {
        return tier;
    }

    @Override
    public float getAttackDamage() {
        return 1.0F + attackDamage;
    }

    @Override
    public float getAttackSpeedModifier() {
        return attackSpeed;
    }
}
