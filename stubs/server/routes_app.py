"""Part of the backend stand-in (see server.py). The app's own endpoints: login (device and WeChat), update, level red packets, new-user bag."""

import server

STATE = {}


def reset():
    # version/black/desc: what the update check serves; level: the level users have reached.
    STATE.clear()
    STATE.update(version="1.0.1", black="", desc="", level=1)


@server.route("/_test/app_state")
def _app_state(req):
    """For tests: set served version, black list, notes, reached level, or the token's user's is_new."""
    for k in ("version", "black", "desc"):
        if req.get(k) is not None:
            STATE[k] = req.get(k)
    if req.get("level") is not None:
        STATE["level"] = req.int("level")
    if req.get("is_new") is not None:
        req.user()["is_new"] = req.get("is_new") == "1"
    return STATE


@server.route("/api/user/login")
def login(req):
    device_id = req.get("device_id")
    if not device_id:
        raise server.Fail("缺少设备号")
    code = req.get("code")
    if code is not None and not code:
        raise server.Fail("微信授权失败")
    u = server.new_user(device_id)
    if code:
        u["is_bind"] = 1
        u["nickname"] = u["nickname"] or "微信用户" + u["uid"]
    return {"user": {"apiToken": server.new_token(u), "uid": u["uid"], "headimgurl": u["headimgurl"],
                     "nickname": u["nickname"], "is_new": u["is_new"], "newBalance": "%.2f" % u["balance"],
                     "new_gold": u["gold"]}}


@server.route("/api/wechat/bind")
def wechat_bind(req):
    u = req.user()
    if not req.get("code"):
        raise server.Fail("微信授权失败")
    u["is_bind"] = 1
    return {"is_bind": 1}


@server.route("/api/app/update")
def update(req):
    return {"version": STATE["version"], "black": STATE["black"], "desc": STATE["desc"],
            "url": req.base_url + "apk"}


def levels(u):
    """The four levels around the user's one: 0 not reached, 1 claimable, 2 claimed."""
    first = (STATE["level"] - 1) // 4 * 4 + 1
    claimed = u.setdefault("levels_claimed", [])
    return [{"level": lv, "reward_amount": 10 * lv, "desc": "%d级红包" % lv,
             "status": 2 if lv in claimed else 1 if lv <= STATE["level"] else 0}
            for lv in range(first, first + 4)]


@server.route("/api/level/list")
def level_list(req):
    return levels(req.user())


@server.route("/api/level/receive")
def level_receive(req):
    u = req.user()
    item = next((x for x in levels(u) if x["level"] == req.int("level")), None)
    if item is None or item["status"] == 0:
        raise server.Fail("还未达到该等级")
    if item["status"] == 2:
        raise server.Fail("该等级红包已领取")
    u["levels_claimed"].append(item["level"])
    u["gold"] += item["reward_amount"]
    return {"reward_amount": item["reward_amount"], "gold": u["gold"]}


@server.route("/api/user/bag")
def bag_info(req):
    """New-user seven-day welfare: refused to a user who isn't new."""
    if not req.user()["is_new"]:
        raise server.Fail("新手福利仅限新用户")
    return None
