package me.Brarenia.NPCCreator.PlayerUtils;

import java.util.Vector;

import me.Brarenia.NPCCreator.NPCUtils.FakeNPC;

public class PlayerSession
{

    public String name;
    public Vector<FakeNPC> npcs = new Vector<FakeNPC>();

    /**
     * -1 means no NPC is selected; otherwise it is the selected NPC's id.
     */
    public int selectedNPC = -1;

    public PlayerSession(String name)
    {
        this.name = name;
    }

    /**
     * True when the NPC has been spawned for this player, that is when npcs holds it.
     */
    public boolean canSee(FakeNPC npc)
    {
        for(FakeNPC n : new Vector<FakeNPC>(npcs))
        {
            if(n.equals(npc))
                return true;

        }
        return false;
    }

}
