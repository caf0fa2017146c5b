package me.Brarenia.NPCCreator.PlayerUtils;

import java.util.Vector;

import me.Brarenia.NPCCreator.NPCUtils.FakeNPC;

public class PlayerSession
{

    public String name;
    public Vector<FakeNPC> npcs = new Vector<FakeNPC>();

    /**
     * -1 means no NPC is selected; otherwise treat it as an index into npcs.
     */
    public int selectedNPC = -1;

    public PlayerSession(String name)
    {
        this.name = name;
    }

    /**
     * Matches through FakeNPC.equals, so it returns false for an empty npcs list.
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
