// Sharing in the cloud stand-in: users of a device (dev_user.json), invitations (invite.json) and the
// registered-user search (registered_user.json?method=get).
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stubs.cloud.CloudServer.Account;
import stubs.cloud.CloudServer.Fail;
import stubs.cloud.CloudServer.Req;
import stubs.cloud.Devices.Device;

class Sharing {
    static class Invite { long id, created; String host, guest, devId, status = "accredit"; }

    final CloudServer cloud;
    final List<Invite> invites = new ArrayList<Invite>();

    Sharing(CloudServer cloud) { this.cloud = cloud; }

    void drop(String devId) {
        for (Iterator<Invite> it = invites.iterator(); it.hasNext(); ) if (it.next().devId.equals(devId)) it.remove();
    }

    Invite pending(String devId, String guest) {
        for (Invite i : invites) if (i.devId.equals(devId) && i.guest.equals(guest) && i.status.equals("accredit")) return i;
        return null;
    }

    Invite give(Device d, String host, String guest) {
        Invite i = pending(d.id, guest);
        if (i == null) {
            i = new Invite();
            i.id = invites.isEmpty() ? 1 : invites.get(invites.size() - 1).id + 1;
            i.host = host;
            i.guest = guest;
            i.devId = d.id;
            i.created = System.currentTimeMillis();
            invites.add(i);
        }
        return i;
    }

    static void identity(JsonObject o, String prefix, String name) {
        o.addProperty(prefix + (CloudServer.isEmail(name) ? "email" : "mobile"), name);
    }

    JsonObject user(Device d, String name, String status, Invite i) {
        JsonObject o = new JsonObject();
        o.addProperty("profile_id", String.valueOf(cloud.accounts.get(name).id));
        o.addProperty("user_name", name);
        identity(o, "", name);
        o.addProperty("status", status);
        o.addProperty("dev_id", d.id);
        o.addProperty("dev_name", d.alias);
        if (i != null) o.addProperty("event_id", String.valueOf(i.id));
        return o;
    }

    JsonObject invite(Invite i) {
        Device d = cloud.devices.all.get(i.devId);
        JsonObject o = new JsonObject(), dev = new JsonObject();
        o.addProperty("invite_id", i.id);
        o.addProperty("host_id", String.valueOf(cloud.accounts.get(i.host).id));
        o.addProperty("host_name", i.host);
        identity(o, "host_", i.host);
        o.addProperty("guest_id", String.valueOf(cloud.accounts.get(i.guest).id));
        o.addProperty("guest_name", i.guest);
        identity(o, "guest_", i.guest);
        identity(o, "", i.guest);
        o.addProperty("status", i.status);
        o.addProperty("create_time", i.created);
        o.addProperty("dev_id", i.devId);
        dev.addProperty("dev_id", d.id);
        dev.addProperty("alias", d.alias);
        dev.addProperty("dev_type", d.type);
        dev.addProperty("mac", d.mac);
        o.add("dev_info", dev);
        return o;
    }

    void routes() {
        cloud.route("GET /monica/dev_user.json", r -> {
            Device d = cloud.devices.dev(r, cloud.auth(r), true);
            JsonArray list = new JsonArray();
            for (String g : d.guests) list.add(user(d, g, "accept", null));
            for (Invite i : invites) if (i.devId.equals(d.id) && i.status.equals("accredit")) list.add(user(d, i.guest, i.status, i));
            JsonObject o = CloudServer.ok();
            o.add("user_list", list);
            return o;
        });
        cloud.route("DEL /monica/dev_user.json", r -> {
            Account a = cloud.auth(r);
            String profile = r.str("profile_id"), guest = null;
            Device d = cloud.devices.dev(r, a, profile != null);
            if (profile == null) guest = a.name;
            else for (Account g : cloud.accounts.values()) if (profile.equals(String.valueOf(g.id))) guest = g.name;
            Invite i = guest == null ? null : pending(d.id, guest);
            if (guest == null || !d.guests.remove(guest) && i == null) throw new Fail("10020030", "not a user of this device");
            if (i != null) invites.remove(i);
            return CloudServer.ok();
        });
        cloud.route("POST /monica/invite.json", r -> {
            Account a = cloud.auth(r);
            Device d = cloud.devices.dev(r, a, true);
            String guest = CloudServer.accountName(r);
            if (!cloud.accounts.containsKey(guest)) throw new Fail("10020001", "no such user");
            if (guest.equals(a.name)) throw new Fail("10020025", "cannot invite the owner");
            if (d.guests.contains(guest)) throw new Fail("10020096", "already shared with " + guest);
            JsonObject o = CloudServer.ok();
            o.addProperty("invite_id", give(d, a.name, guest).id);
            return o;
        });
        cloud.route("GET /monica/invite.json", r -> {
            Account a = cloud.auth(r);
            boolean host = "host".equals(r.str("identity"));
            String type = r.str("dev_type");
            JsonArray list = new JsonArray();
            for (Invite i : invites) {
                if ((host ? i.host : i.guest).equals(a.name) && (type == null || type.equals(cloud.devices.all.get(i.devId).type))) list.add(invite(i));
            }
            JsonObject o = CloudServer.ok();
            o.add("invite_list", list);
            return o;
        });
        cloud.route("PUT /monica/invite.json", r -> {
            Account a = cloud.auth(r);
            String id = r.need("invite_id"), status = r.need("status");
            for (Invite i : invites) {
                if (String.valueOf(i.id).equals(id) && i.guest.equals(a.name)) {
                    if (!i.status.equals("accredit")) throw new Fail("10020096", "invitation already answered");
                    if (!status.equals("accept") && !status.equals("reject")) throw new Fail("10020034", "status is accept or reject");
                    i.status = status;
                    if (status.equals("accept")) cloud.devices.all.get(i.devId).guests.add(a.name);
                    return CloudServer.ok();
                }
            }
            throw new Fail("10020034", "no such invitation");
        });
        cloud.route("POST /monica/registered_user.json", r -> {
            cloud.auth(r);
            boolean email = r.params.has("email");
            JsonElement asked = r.params.get(email ? "email" : "mobile");
            JsonArray list = new JsonArray();
            for (JsonElement e : asked != null && asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray()) {
                String want = email ? e.getAsString().trim() : e.getAsString().replaceAll("\\D", "");
                for (Account g : cloud.accounts.values()) {
                    if (g.name.equals(want) || !email && g.name.replaceAll("\\D", "").equals(want) && !CloudServer.isEmail(g.name)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("profile_id", String.valueOf(g.id));
                        o.addProperty("id", String.valueOf(g.id));
                        o.addProperty(email ? "email" : "mobile", email ? g.name : e.getAsString());
                        list.add(o);
                    }
                }
            }
            JsonObject o = CloudServer.ok();
            o.add("registered_user_list", list);
            return o;
        });
    }
}
