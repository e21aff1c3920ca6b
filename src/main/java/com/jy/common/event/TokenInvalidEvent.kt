package com.jy.common.event

/** Posted on EventBus when an answer says the token is no longer valid (code 401, 4014 or 4004). */
class TokenInvalidEvent
